/*
 * Turns chat messages into list rows: a sender-and-time header plus a body shown as a flower icon,
 * inline face images, an uploaded picture, or HTML text. getView creates or reuses a row and its
 * ChatViewHolder, then bind calls renderContent. renderContent picks the case, parses any sprites
 * block into FaceSprite entries, and hands them to buildFaceSpans or stripFontTags. Any picture is
 * loaded with Glide, and its URL is put in the view tag for the click listener.
 */
package com.belrefen.zhibo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.zhibo.FaceBitmapUtil;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.live.model.ChatMessage;
import com.belrefen.zhibo.player.face.FaceSprite;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天消息列表适配器
 * 
 */
public final class ChatMessageAdapter extends BaseListAdapter<ChatMessage> {

	private Context context;
	/**
	 * Set on the picture view; it can read the picture's URL from the view's tag.
	 */
	private android.view.View.OnClickListener clickListener;
	/**
	 * Checked against the plain text left after HTML parsing, not against the raw message.
	 */
	private final String uploadTag = "[belrefen_upload]";

	public ChatMessageAdapter(Context context,
			View.OnClickListener clickListener) {
		this.context = context;
		this.clickListener = clickListener;
	}

	@Override
	protected int getItemLayout(int type) {
		return 0;
	}

	/**
	 * A reused row keeps its old holder state, so renderContent must reset everything it may have
	 * changed, starting with the picture's visibility.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatViewHolder holder;
		if (convertView == null) {
			holder = new ChatViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_chat_msg, null);
			holder.picView = (ImageView) convertView
					.findViewById(R.id.img_pic);
			holder.nameTimeView = (TextView) convertView
					.findViewById(R.id.tv_name_time);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_chat_content);
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}
		holder.message = (ChatMessage) getItem(position);
		holder.bind();
		return convertView;
	}

	@Override
	protected void bindItem(View convertView, int position) {
	}

	private class ChatViewHolder {
		ChatMessage message;
		TextView nameTimeView, contentView;
		ImageView picView;
		/**
		 * Removed in this order from the sprites block so only "=" separated values remain, e.g.
		 * <sprite index="3" src="emotion_12"/> becomes =3 =12.
		 */
		private String[] spriteTags = { "<sprite", "/>", "index", "src",
				"emotion_", "\"" };

		/**
		 * Walks indexes 0 through length inclusive, so a sprite placed after the last character is
		 * still added. At each index it first adds an '@' carrying an ImageSpan for every sprite
		 * whose position minus 2 equals it, then the character. Example: text "hi" and a sprite at
		 * position 3 give "h@i". Sprites outside that range are dropped.
		 */
		private SpannableStringBuilder buildFaceSpans(
				List<FaceSprite> spriteList, String showText) {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			FaceSprite sprite;
			Bitmap bitmap;
			int start;
			for (int i = 0; i <= showText.length(); i++) {
				// 表情记录的位置需减2才是文本中的实际位置
				for (int j = 0; j < spriteList.size(); j++) {
					sprite = spriteList.get(j);
					if (sprite.getPosition() - 2 == i) {
						builder.append('@');
						bitmap = FaceBitmapUtil.getFaceBitmap(sprite.getFaceId(), context);
						start = builder.length() - 1;
						builder.setSpan(new ImageSpan(context, bitmap), start,
								builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				if (i < showText.length()) {
					builder.append(showText.charAt(i));
				}
			}
			return builder;
		}

		private void bind() {
			renderContent();
		}

		/**
		 * The greedy group runs from the tag to the last "</text>" on the line, and the loop keeps
		 * only the final match.
		 */
		private void loadUploadImage() {
			String imgUrl = "";
			String reg = "\\[belrefen_upload\\](.*)</text>";
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(message.content);
			while (m.find()) {
				imgUrl = "http://" + m.group(1);
			}
			picView.setVisibility(View.VISIBLE);
			Glide.with(context).load(imgUrl).into(picView);
			picView.setTag(imgUrl);
			picView.setOnClickListener(clickListener);
		}

		/**
		 * The picture is hidden first so a recycled row doesn't keep the previous message's
		 * picture.
		 */
		private void renderContent() {
			picView.setVisibility(View.GONE);
			nameTimeView.setText(message.sender + " " + message.getTime());
			if (message.content != null) {
				// 将所有“·”替换为空格
				String msg = message.content.replace('·', ' ');
				if (msg.equals("./command|addFlower")){
					contentView.setText(addFlowerIcon(context.getString(R.string.zb_flower)));
				} else {
					// Any message containing this string shows only this string, though its
					// sprites are still parsed from the full message.
					String tips = context.getString(R.string.zb_tips);
					List<FaceSprite> spriteList = new ArrayList<FaceSprite>();
					String spriteTag = "<sprites>";
					int start = msg.indexOf(spriteTag);
					String spriteEndTag = "</sprites>";
					// The end tag is searched only after the start tag, so an end tag that comes
					// earlier is not matched.
					int spriteEnd = start == -1 ? -1 : msg.indexOf(spriteEndTag,
							start + spriteTag.length());
					if (start != -1 && spriteEnd != -1) {
						String spriteText = (String) msg.subSequence(start
								+ spriteTag.length(), spriteEnd);
						for (int i = 0; i < spriteTags.length; i++) {
							spriteText = spriteText.replace(spriteTags[i], "").trim();
						}
						// 去掉标签后按“=”拆分，偶数位为表情编号，前一位为其位置
						String[] indexAndSrc = spriteText.split("=");
						FaceSprite sprite;
						for (int i = 0; i < indexAndSrc.length; i++) {
							if (i % 2 == 0 && i > 0 && !indexAndSrc[i].equals("")) {
								try {
									sprite = new FaceSprite();
									sprite.setFaceId(Integer.parseInt(indexAndSrc[i].trim()));
									sprite.setPosition(indexAndSrc[i - 1].trim());
									spriteList.add(sprite);
								} catch (NumberFormatException e) {
									// 跳过格式不正确的表情
								}
							}
						}
					}
					String showText;
					if (msg.contains(tips)) {
						showText = tips;
					}else{
						showText = msg;
					}
					// Parsing HTML here and reading the text back gives the plain text that sprite
					// positions and the upload tag are matched against.
					contentView.setText(Html.fromHtml(showText));
					String showTextWithSprites = contentView.getText()
							.toString();

					if (spriteList.size() > 0) {
						SpannableStringBuilder spansBuilder = buildFaceSpans(
								spriteList, stripFontTags(showTextWithSprites));
						contentView.setText(spansBuilder);
					} else {
						if (showTextWithSprites.contains(uploadTag)) {
							contentView.setText("");
							loadUploadImage();
						} else {
							contentView.setText(Html
									.fromHtml(stripFontTags(showTextWithSprites)));
						}
					}
				}
			}
		}

		/**
		 * Only the first "</font>" is handled: the text between the last '>' before it and the tag
		 * is kept, anything before that is dropped, and the rest follows. Example: "a<font
		 * c=r>Tom</font>: hi" becomes "Tom: hi".
		 */
		private final String stripFontTags(String msg) {
			String endTag = "</font>";
			int end = msg.indexOf(endTag);
			if (end >= 0) {
				int start = msg.lastIndexOf('>', end) + 1;
				String text = msg.substring(start, end);
				end += endTag.length();
				if (end < msg.length()) {
					msg = text + msg.substring(end);
				} else {
					msg = text;
				}
			}
			return msg;
		}
	}

	/**
	 * The image span covers the final four characters, so the string must have at least four
	 * characters or setSpan throws.
	 */
	private final SpannableStringBuilder addFlowerIcon(String content){
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		ImageSpan flowerSpan = new ImageSpan(context,FaceBitmapUtil.getFaceBitmap(70, context));
		builder.setSpan(flowerSpan, content.length()-4, content.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		return builder;
	}
}
