/*
 * Paints the text of a TextView or RadioButton with a vertical two-color gradient taken from the
 * EvvenixTheme styleable. Each entry point does nothing unless AppConfig.titleGradientMode equals
 * "show". The gradient is installed as a shader on the view's own Paint, so it stays until that
 * shader is replaced.
 */
package com.evvenix.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.support.component.R;

/**
 * 渐变色字体风格器，用于给TextView实现渐变色的效果
 *
 */
public class GradientTextStyler {
	/**
	 * 文字渐变色的风格，STYLE_1：
	 * 	 起始颜色 :  R.color.t_11
		 结束颜色 :  R.color.t_11_gradient
	 */
	public static final int STYLE_1 = 0;
	/**
	 * 如下STYLE_2：
	 * 	 起始颜色 :  R.color.t_12
		 结束颜色 :  R.color.t_12_gradient
	 */
	public static final int STYLE_2 = 1;
	/**
	 * 如下STYLE_3：
	 * 	 起始颜色 :  R.color.t_13
		 结束颜色 :  R.color.t_13_gradient
	 */
	public static final int STYLE_3 = 2;
	/**
	 * 如下STYLE_4：
	 * 	 起始颜色 :  R.color.t_14
		 结束颜色 :  R.color.t_14_gradient
	 */
	public static final int STYLE_4 = 3;
	/**
	 * 如下STYLE_5：
	 * 	 起始颜色 :  R.color.t_15
		 结束颜色 :  R.color.t_15_gradient
	 */
	public static final int STYLE_5 = 4;
	
	/**
	 * 标题支持渐变色
	 * @param activity
	 */
	public static void applyTitleGradient(Activity activity) {
		if(null == activity) return;
		if(!"show".equals(AppConfig.titleGradientMode)) {
			return;
		}
		try {
			// Looks up the platform action bar title view by its resource name in the android
			// package. Any lookup or cast failure is caught and printed, and a view that is not
			// found comes back as null, which applyTextGradient ignores.
			TextView textView = (TextView)activity.getWindow().getDecorView().findViewById( activity.getResources().getIdentifier("action_bar_title", "id", "android") );
			applyTextGradient(textView, STYLE_1);
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
	}
	
	/**
	 * 采用渐变色对指定风格进行渲染
	 * @param textView
	 * @param style
	 */
	public static void applyTextGradient(TextView textView, int style) {
		if(null == textView) return;
		if(!"show".equals(AppConfig.titleGradientMode)) {
			return;
		}
		
		int startColor;
		int endColor;
		// No AttributeSet is passed, so the values come from the Context's theme. Each case reads
		// the style's start color and its paired _gradient color; a style outside STYLE_1 to
		// STYLE_5 returns before any shader is set.
		TypedArray typedArray = textView.getContext().obtainStyledAttributes(null, R.styleable.EvvenixTheme);
		switch(style) {
		case STYLE_1:
			startColor = typedArray.getColor(R.styleable.EvvenixTheme_t_11, R.color.t_11);
			endColor = typedArray.getColor(R.styleable.EvvenixTheme_t_11_gradient, R.color.t_11);
			break;
		case STYLE_2:
			startColor = typedArray.getColor(R.styleable.EvvenixTheme_t_12, R.color.t_12);
			endColor = typedArray.getColor(R.styleable.EvvenixTheme_t_12_gradient, R.color.t_12);
			break;
		case STYLE_3:
			startColor = typedArray.getColor(R.styleable.EvvenixTheme_t_13, R.color.t_13);
			endColor = typedArray.getColor(R.styleable.EvvenixTheme_t_13_gradient, R.color.t_13);
			break;
		case STYLE_4:
			startColor = typedArray.getColor(R.styleable.EvvenixTheme_t_14, R.color.t_14);
			endColor = typedArray.getColor(R.styleable.EvvenixTheme_t_14_gradient, R.color.t_14);
			break;
		case STYLE_5:
			startColor = typedArray.getColor(R.styleable.EvvenixTheme_t_15, R.color.t_15);
			endColor = typedArray.getColor(R.styleable.EvvenixTheme_t_15_gradient, R.color.t_15);
			break;
		default:
			return;
		}
		typedArray.recycle();
		
		// Equal colors would give a flat gradient, so the paint is left as it is, including any
		// shader from an earlier call.
		if(startColor == endColor) {
			return;
		}
		
		Paint.FontMetrics fm = textView.getPaint().getFontMetrics();  
        // The gradient spans one line height plus 2 px. With an ascent of -28.2 and a descent of
        // 7.4, the difference 35.6 rounds up to 36, giving 38. CLAMP extends the end color past
        // that height.
        float textHeight = (float)(Math.ceil(fm.descent - fm.ascent) + 2D);
        Shader shader = new LinearGradient(0, 0, 0, textHeight, 
        		new int[] { startColor, endColor }, 
        		new float[] { 0, 1 }, 
        		Shader.TileMode.CLAMP); 
        textView.getPaint().setShader(shader);
	}
	
	/**
	 * 采用渐变色对radiobutton渲染
	 * @param radioButton
	 * @param style
	 */
	public static void applyButtonGradient(RadioButton radioButton, int style){
		if(null == radioButton) return;
		if(!"show".equals(AppConfig.titleGradientMode)) {
			return;
		}
		
		int startColor;
		int endColor;
		TypedArray typedArray = radioButton.getContext().obtainStyledAttributes(null, R.styleable.EvvenixTheme);
		// Only STYLE_4 and STYLE_5 are handled for radio buttons; any other style leaves the
		// button unchanged.
		switch(style) {
		case STYLE_4:
			startColor = typedArray.getColor(R.styleable.EvvenixTheme_t_14, R.color.t_14);
			endColor = typedArray.getColor(R.styleable.EvvenixTheme_t_14_gradient, R.color.t_14);
			break;
		case STYLE_5:
			startColor = typedArray.getColor(R.styleable.EvvenixTheme_t_15, R.color.t_15);
			endColor = typedArray.getColor(R.styleable.EvvenixTheme_t_15_gradient, R.color.t_15);
			break;
		default:
			return;
		}
		typedArray.recycle();
		
		if(startColor == endColor) {
			return;
		}
		
		Paint.FontMetrics fm = radioButton.getPaint().getFontMetrics();  
        float textHeight = (float)(Math.ceil(fm.descent - fm.ascent) + 2D);
        Shader shader = new LinearGradient(0, 0, 0, textHeight, 
        		new int[] { startColor, endColor }, 
        		new float[] { 0, 1 }, 
        		Shader.TileMode.CLAMP); 
        radioButton.getPaint().setShader(shader);
	}
	
}
