/*
 * Part of the IndexLib replacement (no registry serves it): a list entry indexed by the pinyin
 * initial of its target text (pinyin4j) or its first Latin letter; anything else goes under "#".
 */
package com.mcxtzhang.indexlib.IndexBar.bean;

import net.sourceforge.pinyin4j.PinyinHelper;

public abstract class BaseIndexPinyinBean {
    public abstract String getTarget();

    public String getSuspensionTag() {
        String target = getTarget();
        char c = target == null || target.isEmpty() ? '#' : target.charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0) {
            c = pinyin[0].charAt(0);
        }
        c = Character.toUpperCase(c);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
