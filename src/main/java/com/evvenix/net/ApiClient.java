/*
 * Each public method passes send a model class, an optional cache key, a cache flag, an api name
 * and alternating field names and values, mostly by way of call. send turns the pairs into
 * params[name] form fields, starts the request and blocks on a one-count latch that either
 * listener releases, for at most TIMEOUT_SECONDS. key builds cache keys from the server URL, the
 * api and the fields sorted by name, so the same fields given in any order yield one key.
 */
package com.evvenix.net;

import com.android.volley.VolleyError;
import com.evvenix.AppFlags;
import com.evvenix.app.ApiConfig;
import com.evvenix.base.FileUtil;
import com.evvenix.model.AdModel;
import com.evvenix.model.CataAndFilterModel;
import com.evvenix.model.CatalogModel;
import com.evvenix.model.CommentModel;
import com.evvenix.model.DataModel;
import com.evvenix.model.GameVideoModel;
import com.evvenix.model.InfoDetailModel;
import com.evvenix.model.InfoItemModel;
import com.evvenix.model.InfoItemUserDegreeModel;
import com.evvenix.model.LoginModel;
import com.evvenix.model.MyFavItemModel;
import com.evvenix.model.PostFileModel;
import com.evvenix.model.VideoUpdateModel;
import com.evvenix.model.WallModel;
import com.evvenix.support.component.volley.HttpRequester;
import com.evvenix.support.component.volley.ResponseCallbacks;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 旧版页面的接口。每个调用把api=&lt;方法名&gt;和params[...]经HttpRequester发到内容服务器，
 * 在调用它的后台线程里等回答（回答在主线程送到，所以不能在主线程里调用），按调用方要的模型解析；
 * 服务器不可达、出错或超时时返回null。带缓存键的读取把回答存到FileUtil.cacheDir，服务器不可达时读回上次的回答。
 */
public class ApiClient {

	private static final String TAG = "ApiClient";
	/**
	 * Upper bound on how long send blocks. A reply that arrives later only fills an array that
	 * nothing reads any more.
	 */
	private static final int TIMEOUT_SECONDS = 30;

	public static InfoDetailModel getInfoDetail(String infoId) {
		return call(InfoDetailModel.class, null, false, "info.detail", "itemid", infoId);
	}

	public static InfoItemUserDegreeModel getUserDegree(String infoId, String userId) {
		// This answer is written to and read from the file cache under the key getUserDegreeUrl
		// returns.
		return call(InfoItemUserDegreeModel.class, getUserDegreeUrl(infoId, userId), false,
				"info.degree", "itemid", infoId, "userid", userId);
	}

	/**
	 * getUserDegree的回答在缓存里的键
	 */
	public static String getUserDegreeUrl(String infoId, String userId) {
		return key("info.degree", "itemid", infoId, "userid", userId);
	}

	/**
	 * action为good、bad、fav或defav
	 */
	public static DataModel postUserDegree(String userId, String token, String infoId, String action) {
		return call(DataModel.class, null, false, "info.postdegree", "userid", userId, "token", token,
				"itemid", infoId, "action", action);
	}

	/**
	 * 热门评论要从服务器取，离线模式下不显示
	 */
	public static boolean isHotCommentEnabled() {
		return !AppFlags.offlineMode;
	}

	public static DataModel getHotComment(String infoId) {
		return call(DataModel.class, null, false, "comment.hot", "itemid", infoId);
	}

	/**
	 * 记下一次分享，channel为分享到的平台
	 */
	public static DataModel reportShare(String infoId, String userId, String channel) {
		return call(DataModel.class, null, false, "info.share", "itemid", infoId, "userid", userId,
				"channel", channel);
	}

	/**
	 * 第一页的回答存在buildCacheKey(itemId)下
	 */
	public static CommentModel requestComments(String itemId, String page) {
		// Only the exact string "1" gets a cache key. Any other page string, such as "01" or null,
		// is fetched without one.
		return call(CommentModel.class, "1".equals(page) ? buildCacheKey(itemId) : null, false,
				"comment.list", "itemid", itemId, "page", page);
	}

	public static String buildCacheKey(String itemId) {
		return key("comment.list", "itemid", itemId, "page", "1");
	}

	/**
	 * 成功时data为新评论的id；未登录时code为"401"
	 */
	public static DataModel sendComment(String userId, String token, String itemId, String content) {
		return call(DataModel.class, null, false, "comment.add", "userid", userId, "token", token,
				"itemid", itemId, "content", content);
	}

	public static CommentModel getMyComments(String userId, String token, int page) {
		return call(CommentModel.class, null, false, "comment.mine", "userid", userId, "token", token,
				"page", String.valueOf(page));
	}

	public static InfoItemModel searchInfo(String keyword, int page) {
		return call(InfoItemModel.class, null, false, "info.search", "keyword", keyword, "page",
				String.valueOf(page));
	}

	public static MyFavItemModel getFavorites(String userId, String token, int page) {
		return call(MyFavItemModel.class, null, false, "info.favlist", "userid", userId, "token", token,
				"page", String.valueOf(page));
	}

	/**
	 * 密码为MD5；原密码不对时code为"702"
	 */
	public static DataModel changePassword(String userId, String token, String oldPassword, String newPassword) {
		return call(DataModel.class, null, false, "user.changepsw", "userid", userId, "token", token,
				"oldpsw", oldPassword, "newpsw", newPassword);
	}

	/**
	 * 找回密码；邮箱不存在时code为"703"，已发过时为"704"
	 */
	public static DataModel requestResetPassword(String email) {
		return call(DataModel.class, null, false, "user.findmypsw", "email", email);
	}

	/**
	 * 把第三方平台的账号和token绑定到用户
	 */
	public static DataModel bindPlatformAccount(String openId, String userId, String thirdToken, String thirdName) {
		return call(DataModel.class, null, false, "user.savethirdpartytoken", "openId", openId, "userid", userId,
				"thirdToken", thirdToken, "thirdName", thirdName);
	}

	/**
	 * 第三方登录：step 1先用openid登录，step 2用nickname注册
	 */
	public static LoginModel thirdPartyLogin(int step, String openId, String thirdToken, String nickname, String thirdName) {
		return call(LoginModel.class, null, false, "user.thirdpartylogin", "step", String.valueOf(step),
				"openid", openId, "thirdToken", thirdToken, "nickname", nickname, "thirdName", thirdName);
	}

	public static GameVideoModel getAlbumVideos(String type, String catWordId, int page) {
		return call(GameVideoModel.class, null, false, "video.album", "type", type, "catwordid", catWordId,
				"page", String.valueOf(page));
	}

	/**
	 * width为空时不限宽度；useCache为true时同样的请求用HttpRequester留下的回答
	 */
	public static WallModel getWallpapers(String catId, String width, String page, boolean useCache) {
		// useCache goes to HttpRequester and is separate from the file cache, for which no key is
		// given here.
		return call(WallModel.class, null, useCache, "wallpaper.list", "catid", catId, "width", width,
				"page", page);
	}

	/**
	 * 新闻页顶部的广告
	 */
	public static AdModel fetchAds() {
		return call(AdModel.class, null, false, "info.ads");
	}

	/**
	 * category（news等）的栏目
	 */
	public static CatalogModel fetchCatalog(String category) {
		return call(CatalogModel.class, null, false, "info.catalog", "type", category);
	}

	/**
	 * 栏目catId的第一页文章
	 */
	public static InfoItemModel fetchInfoItems(String category, String catId) {
		return fetchMoreInfoItems(category, catId, 1);
	}

	public static InfoItemModel fetchMoreInfoItems(String category, String catId, int page) {
		return call(InfoItemModel.class, null, false, "info.list", "type", category, "catid", catId, "page",
				String.valueOf(page));
	}

	/**
	 * type（video）各专辑最近的更新时间
	 */
	public static VideoUpdateModel getVideoUpdates(String type) {
		return call(VideoUpdateModel.class, null, false, "video.updates", "type", type);
	}

	/**
	 * type（video）的分类和各分类的专辑
	 */
	public static CataAndFilterModel getCataAndFilter(String type) {
		return call(CataAndFilterModel.class, null, false, "video.catalog", "type", type);
	}

	/**
	 * 与应用的登录是同一个接口；password为MD5
	 */
	public static LoginModel login(String account, String password) {
		return call(LoginModel.class, null, false, "user.login", "name", account, "pwd", password);
	}

	/**
	 * 上传filePath处的图片作为用户的头像，回答的data为头像的地址
	 */
	public static PostFileModel uploadAvatar(String userId, String token, String filePath) {
		// Because a file is given, send uploads it instead of making a plain request, and no file
		// cache is used.
		return send(PostFileModel.class, null, false, new File(filePath), "user.postavatar", "userid", userId,
				"token", token);
	}

	private static String key(String api, String... fields) {
		Map<String, String> sorted = new TreeMap<String, String>();
		// The bound i + 1 < length skips a trailing name that has no value, so an odd count drops
		// the last field instead of failing.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			sorted.put(fields[i], fields[i + 1]);
		}
		// Example: key("comment.list", "itemid", "42", "page", "1") gives serverUrl +
		// "?api=comment.list{itemid=42, page=1}", using TreeMap's toString order.
		return ApiConfig.serverUrl + "?api=" + api + sorted;
	}

	private static <T> T call(Class<T> type, String cacheKey, boolean useCache, String api, String... fields) {
		return send(type, cacheKey, useCache, null, api, fields);
	}

	/**
	 * file不为null时把它和表单一起以multipart/form-data上传
	 */
	private static <T> T send(Class<T> type, String cacheKey, boolean useCache, File file, String api, String... fields) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("api", api);
		for (int i = 0; i + 1 < fields.length; i += 2) {
			// Example: the pair "itemid", "42" becomes params[itemid]=42 beside api.
			params.put("params[" + fields[i] + "]", fields[i + 1]);
		}
		// A one-slot array lets the anonymous listener hand the answer out, since captured locals
		// must be final.
		final String[] answer = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		ResponseCallbacks.SuccessListener<String> success = new ResponseCallbacks.SuccessListener<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResponse(String response) {
				answer[0] = response;
				// Storing the answer before counting down makes it visible to the thread that
				// returns from await.
				done.countDown();
			}
		};
		ResponseCallbacks.ErrorListener error = new ResponseCallbacks.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// An error releases the latch with the slot still null, so send treats it the same
				// as a timeout.
				done.countDown();
			}
		};
		if (file == null) {
			HttpRequester.request(params, TAG, success, error, useCache);
		} else {
			HttpRequester.uploadFile(success, error, file, params, TAG);
		}
		try {
			// The result of await is ignored. A timeout and an error both leave answer[0] null.
			done.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// The interrupt flag is restored for the caller, and send carries on with whatever
			// answer has arrived.
			Thread.currentThread().interrupt();
		}
		String text = answer[0];
		if (cacheKey != null) {
			String path = FileUtil.cacheDir + FileUtil.encodeName(cacheKey);
			// A fresh answer overwrites the cached file. A missing answer falls back to the file's
			// last contents, if readFile returns any.
			if (text != null) {
				FileUtil.writeFile(text, path);
			} else {
				text = FileUtil.readFile(path);
			}
		}
		// Parsing uses the caller's model class. A null text returns null without parsing.
		return text == null ? null : BaseDao.parseJsonObject(text, type);
	}
}
