/*
 * Builds a plain-text ACTION_SEND with the title as subject and opens it in a chooser titled the
 * same. COMPLETE is reported as soon as the chooser starts, not when an app finishes sharing.
 */
package com.evvenix.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum.ActionType;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;

/**
 * More: hands the title, text and link to the system chooser of apps that take shared text.
 */
public class MorePlatform extends BasePlatform {

    public MorePlatform(Context context) {
        super(context, PlatformType.MORE);
    }

    @Override
    protected void share(ShareContent content) {
        String text = content.getText() == null ? "" : content.getText();
        if (!TextUtils.isEmpty(content.getUrl())) {
            // A null text with a url gives " url" here; the trim below leaves just the url.
            text = text + " " + content.getUrl();
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.trim());
        Intent chooser = Intent.createChooser(send, content.getTitle());
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        report(ActionType.COMPLETE);
    }
}
