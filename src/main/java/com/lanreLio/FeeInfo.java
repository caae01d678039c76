/*
 * Holds a billing config parsed from XML: named string values, plus a list of fee items, each
 * keyed by an item id and a type. read builds an instance in one pass over the stream, and
 * getFeeItem later maps a payment's id and type to that item's code and name.
 */
package com.lanreLio;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 计费配置，读自 assets 中的 XML：&lt;value name= value=/&gt; 为配置值，&lt;item id= type= code= name=/&gt; 为计费点。
 */
public class FeeInfo {
	private final HashMap<String, String> values = new HashMap<String, String>();
	private final List<FeeItem> items = new ArrayList<FeeItem>();

	public static class FeeItem {
		private final int id;
		private final int type;
		private final String code;
		private final String name;

		FeeItem(int id, int type, String code, String name) {
			this.id = id;
			this.type = type;
			this.code = code;
			this.name = name;
		}

		public String getCode() {
			return code;
		}

		public String getName() {
			return name;
		}
	}

	public static FeeInfo read(InputStream in) throws XmlPullParserException, IOException {
		FeeInfo info = new FeeInfo();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		// Walks the pull events until END_DOCUMENT and acts only on start tags, so text and
		// nesting are ignored and a value or item tag is taken at any depth.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if ("value".equals(parser.getName())) {
				// A repeated name overwrites the earlier value, and a missing attribute is stored
				// as null.
				info.values.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
			} else if ("item".equals(parser.getName())) {
				// A missing or non-numeric id or type makes Integer.parseInt throw
				// NumberFormatException, which aborts the whole read.
				info.items.add(new FeeItem(Integer.parseInt(parser.getAttributeValue(null, "id")),
						Integer.parseInt(parser.getAttributeValue(null, "type")),
						parser.getAttributeValue(null, "code"), parser.getAttributeValue(null, "name")));
			}
		}
		return info;
	}

	public String getValue(String name) {
		return values.get(name);
	}

	public FeeItem getFeeItem(int itemId, int itemType) {
		// A linear scan in file order, so with duplicate id and type pairs the first item wins,
		// and null is returned when nothing matches.
		for (FeeItem item : items) {
			if (item.id == itemId && item.type == itemType) {
				return item;
			}
		}
		return null;
	}
}
