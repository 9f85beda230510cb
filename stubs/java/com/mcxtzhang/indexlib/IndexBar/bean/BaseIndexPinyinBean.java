/*
 * Part of the IndexLib replacement (no registry serves it): a list entry indexed by the first
 * letter of its target text; text that doesn't start with a Latin letter goes under "#".
 */
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean {
    public abstract String getTarget();

    public String getSuspensionTag() {
        String target = getTarget();
        char c = target == null || target.isEmpty() ? '#' : Character.toUpperCase(target.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
