// Stand-in for ShareSDK's one-key share panel (cn.sharesdk.onekeyshare.OnekeyShare).
// Holds the share content and hands it to the system share sheet (ACTION_SEND) on show().
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String imageUrl;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;

	/**
	 * Empty here, whereas in ShareSDK this turns off single sign-on through installed client apps
	 * during authorization.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/**
	 * Only the text and one link are sent; the image, comment and site fields are stored but never
	 * used, whereas ShareSDK's panel can share images.
	 */
	public void show(Context context) {
		StringBuilder body = new StringBuilder();
		if (text != null)
			body.append(text);
		String link = url != null ? url : (titleUrl != null ? titleUrl : siteUrl);
		if (link != null)
			body.append(body.length() > 0 ? " " : "").append(link);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
