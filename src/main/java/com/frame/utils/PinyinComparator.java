/*
 * Orders user proxies by their firstChar string: "@" sorts before everything else, "#" after
 * everything else, and other values compare lexicographically.
 */
package com.frame.utils;

import com.dalravo.frame.bean.GotyeUserProxy;

import java.util.Comparator;

/**
 * 直接用来对未处理的数据进行排序
 */
public class PinyinComparator implements Comparator<GotyeUserProxy> {
	public int compare(GotyeUserProxy o1, GotyeUserProxy o2) {
		if (o1.firstChar.equals(o2.firstChar)) {
			return 0;
		} else if (o1.firstChar.equals("@") || o2.firstChar.equals("#")) {
			return -1;
		} else if (o1.firstChar.equals("#") || o2.firstChar.equals("@")) {
			return 1;
		} else {
			return o1.firstChar.compareTo(o2.firstChar);
		}
	}
}
