/*
 * Builds the expression list from a fixed table.
 */
package com.pelvolix.mlds.common.emoji;

import com.pelvolix.mlds.business.live.bean.ExpressionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情列表。输入框用 EmojiFilter 拦下表情字符，所以插入的是表情名字，如 [微笑]
 */
public class EmojiResUtils {

	private static final String[] EMOJI = { "😀[大笑]", "😁[呲牙]", "😂[笑哭]", "😊[微笑]", "😉[眨眼]",
			"😍[色]", "😘[飞吻]", "😎[酷]", "😏[坏笑]", "😜[调皮]", "😳[脸红]", "😔[失望]", "😢[流泪]",
			"😭[大哭]", "😠[生气]", "😱[惊恐]", "😓[汗]", "😴[睡]", "👍[赞]", "👏[鼓掌]", "🙏[拜托]",
			"💪[加油]", "🌹[玫瑰]", "❤[爱心]" };

	public static List<ExpressionBean> initMmojiResBeanList() {
		List<ExpressionBean> list = new ArrayList<ExpressionBean>();
		for (String emoji : EMOJI) {
			// Splitting at the first '[' puts the text before it in the first argument and the
			// bracketed name, brackets kept, in the second; every entry must contain '[' or
			// indexOf gives -1 and substring throws.
			int name = emoji.indexOf('[');
			list.add(new ExpressionBean(emoji.substring(0, name), emoji.substring(name)));
		}
		return list;
	}
}
