/*
 * Turns post and comment text into styled text for a TextView. One regular expression finds
 * @mentions, #topics# and bracketed emoji names; mentions and topics become coloured,
 * underline-free clickable spans that pass the matched text to a listener, and emoji names are
 * replaced with image spans. The three public methods share this flow and differ in the view type
 * and movement method they use, in the span colours, and in whether a mention or topic must also
 * appear in a list of jump targets before it becomes clickable.
 */
package com.valsalix.sports.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.network.bean.BBSSpecialJump;
import com.valsalix.sports.util.EmojiProvider;
import com.valsalix.sports.view.TextViewFixTouchConsume;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkSpanHelper {
	
	
	// group 1: @mention, group 2: #topic#, group 3: [emoji]
	private static String SPAN_PATTERN = "(@[一-\u9fa5\\w]+)|(#[^#]+#)|(\\[[一-\u9fa5\\w]+\\])";
	
	
	/**
	 * Receives the matched text itself, including its @, # or brackets, when a span is tapped.
	 */
	public interface OnSpanClickListener{
		
		public void onSpanClick(String linkString);
		
	}
	
	/**
	 * Variant for text with server-supplied jump targets: a mention or topic becomes clickable
	 * only when it equals the getLetter() value of some entry in jumps, so jumps must be non-null
	 * whenever the content contains either. Emoji spans need no entry.
	 */
	public static void linkifyWithJumps(final Context context, String content, List<BBSSpecialJump> jumps, final TextViewFixTouchConsume textView, final OnSpanClickListener listener){
		
		// Null content is shown as empty text, which has no matches.
		if(content == null){
			content = "";
		}
		
		final SpannableString spannableString = new SpannableString(content);
		// The alternatives are tried in order at each position, so each match fills exactly one
		// group. Mentions and emoji names take CJK ideographs or word characters; a topic runs
		// from one '#' to the next, so "#a #b#" yields the topic "#a #" and leaves "b#" as plain
		// text.
		Pattern pattern = Pattern.compile(SPAN_PATTERN);
		Matcher matcher = pattern.matcher(spannableString);
		
		//init move method
		while(matcher.find()){
			// Reached only when the text has a match, and the break leaves the loop after the
			// first one, so plain text leaves the view's current movement method in place.
			textView.setMovementMethod(TextViewFixTouchConsume.TouchLinkMovementMethod.getInstance());
			break;
		}
		
		// find() above consumed the first match; without resetting, the span loop below would skip
		// it.
		matcher.reset();
		
		while(matcher.find()){
			final String atString = matcher.group(1);
			final String topicString = matcher.group(2);
			final String emojiString = matcher.group(3);
			
			if(atString != null){
				// start and end cover the whole match; for example, in "@Ann #go#" the mention
				// spans 0 to 4 and the topic spans 5 to 9.
				int start = matcher.start(1);
				int end = start + atString.length();
				
				final ClickableSpan clickableSpan = new ClickableSpan() {
					
					@Override
					public void onClick(View widget) {
						// A null listener still gets styled spans; taps on them then do nothing.
						if(listener != null){
							listener.onSpanClick(atString);
						}
					}
					// Runs each time the span is drawn: the colour is read from resources and the
					// default link underline is removed.
					public void updateDrawState(android.text.TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(context.getResources().getColor(R.color.blue_5f7ea3));
						ds.setUnderlineText(false);
					};
				};
				// only mentions listed in the jumps are made clickable
				for (int i = 0; i < jumps.size(); i++) {
					if (atString.equals(jumps.get(i).getLetter())) {
						// If several entries carry the same text, the same span object is set
						// again on the same range, so it is still attached only once.
						spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				
			}
			
			if(topicString != null){
				int start = matcher.start(2);
				int end = start + topicString.length();
				
				final ClickableSpan clickableSpan = new ClickableSpan() {
					
					@Override
					public void onClick(View widget) {
						if(listener != null){
							listener.onSpanClick(topicString);
						}
					}
					public void updateDrawState(android.text.TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(context.getResources().getColor(R.color.red_ee7526));
						ds.setUnderlineText(false);
					};
				};
				for (int i = 0; i < jumps.size(); i++) {
					if (topicString.equals(jumps.get(i).getLetter())) {
						spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				
			}
			
			if(emojiString != null){
				int start = matcher.start(3);
				int end = start + emojiString.length();
				
				// When the provider has no image for the name, null comes back and the bracketed
				// text stays as typed.
				EmojiProvider emoProvider = EmojiProvider.getInstance(context);
				final ImageSpan emoSpan = emoProvider.getEmojiSpan(context, emojiString);
				if(emoSpan != null){
					spannableString.setSpan(emoSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
		}
		// The spanned copy replaces the view's text, so any spans the view showed before are
		// dropped.
		textView.setText(spannableString);
	}
	
	/**
	 * Same flow without a jump list: every mention and topic becomes clickable, with mentions
	 * drawn in Color.BLUE and topics in the orange resource colour.
	 */
	public static void linkifyText(final Context context, String content, final TextViewFixTouchConsume textView, final OnSpanClickListener listener){
		
		if(content == null){
			content = "";
		}
		
		final SpannableString spannableString = new SpannableString(content);
		Pattern pattern = Pattern.compile(SPAN_PATTERN);
		Matcher matcher = pattern.matcher(spannableString);
		
		//init move method
		while(matcher.find()){
			textView.setMovementMethod(TextViewFixTouchConsume.TouchLinkMovementMethod.getInstance());
			break;
		}
		
		matcher.reset();
		
		while(matcher.find()){
			final String atString = matcher.group(1);
			final String topicString = matcher.group(2);
			final String emojiString = matcher.group(3);
			
			if(atString != null){
				int start = matcher.start(1);
				int end = start + atString.length();
				
				final ClickableSpan clickableSpan = new ClickableSpan() {
					
					@Override
					public void onClick(View widget) {
						if(listener != null){
							listener.onSpanClick(atString);
						}
					}
					public void updateDrawState(android.text.TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.BLUE);
						ds.setUnderlineText(false);
					};
				};
				
				spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			if(topicString != null){
				int start = matcher.start(2);
				int end = start + topicString.length();
				
				final ClickableSpan clickableSpan = new ClickableSpan() {
					
					@Override
					public void onClick(View widget) {
						if(listener != null){
							listener.onSpanClick(topicString);
						}
					}
					public void updateDrawState(android.text.TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(context.getResources().getColor(R.color.orange_ff9329));
						ds.setUnderlineText(false);
					};
				};
				
				spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			if(emojiString != null){
				int start = matcher.start(3);
				int end = start + emojiString.length();
				
				EmojiProvider emoProvider = EmojiProvider.getInstance(context);
				final ImageSpan emoSpan = emoProvider.getEmojiSpan(context, emojiString);
				if(emoSpan != null){
					spannableString.setSpan(emoSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
		}
		textView.setText(spannableString);
		
		
	}
	
	
	/**
	 * Variant for a plain TextView: it uses the framework LinkMovementMethod instead of the
	 * touch-fixing one and otherwise behaves like linkifyText.
	 */
	public static void linkifyTextView(final Context context, String content, final TextView textView, final OnSpanClickListener listener){
		
		if(content == null){
			content = "";
		}
		
		final SpannableString spannableString = new SpannableString(content);
		Pattern pattern = Pattern.compile(SPAN_PATTERN);
		Matcher matcher = pattern.matcher(spannableString);
		
		//init move method
		while(matcher.find()){
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		}
		
		matcher.reset();
		
		while(matcher.find()){
			final String atString = matcher.group(1);
			final String topicString = matcher.group(2);
			final String emojiString = matcher.group(3);
			
			if(atString != null){
				int start = matcher.start(1);
				int end = start + atString.length();
				
				final ClickableSpan clickableSpan = new ClickableSpan() {
					
					@Override
					public void onClick(View widget) {
						if(listener != null){
							listener.onSpanClick(atString);
						}
					}
					public void updateDrawState(android.text.TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.BLUE);
						ds.setUnderlineText(false);
					};
				};
				
				spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			if(topicString != null){
				int start = matcher.start(2);
				int end = start + topicString.length();
				
				final ClickableSpan clickableSpan = new ClickableSpan() {
					
					@Override
					public void onClick(View widget) {
						if(listener != null){
							listener.onSpanClick(topicString);
						}
					}
					public void updateDrawState(android.text.TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(context.getResources().getColor(R.color.orange_ff9329));
						ds.setUnderlineText(false);
					};
				};
				
				spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			if(emojiString != null){
				int start = matcher.start(3);
				int end = start + emojiString.length();
				
				EmojiProvider emoProvider = EmojiProvider.getInstance(context);
				final ImageSpan emoSpan = emoProvider.getEmojiSpan(context, emojiString);
				if(emoSpan != null){
					spannableString.setSpan(emoSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
		}
		textView.setText(spannableString);
		
		
	}
	
}
