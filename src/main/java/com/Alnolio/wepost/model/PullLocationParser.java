/*
 * Turns a UTF-8 XML stream into a list of Location objects by walking pull-parser events. Each
 * control element opens a new Location, and the ID, Pa, Pb, Pc and Pd elements inside it fill its
 * fields. The closing control tag appends that Location to the list.
 */
package com.Alnolio.wepost.model;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullLocationParser implements LoactionParser {

	@Override
	public List<Location> parse(InputStream is) throws Exception {
		List<Location> locations = null;
		Location location = null;
		//由android.util.Xml创建一个XmlPullParser实例
		XmlPullParser parser =  Xml.newPullParser();
		//设置输入流，并指定编码方式
		parser.setInput(is, "UTF-8");
		//产生第一个事件
		int eventType = parser.getEventType();
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT://判断当前事件是否为文档开始事件 
				// The list is created at the START_DOCUMENT event and is what parse returns; it
				// stays empty if no control element closes.
				locations = new ArrayList<Location>();//初始化locations 集合 
				break;
			case XmlPullParser.START_TAG: //判断当前事件是否为标签元素开始事件
				if (parser.getName().equals("control")) {//判断开始标签元素是否是control
					location = new Location();
				} else if (parser.getName().equals("ID")) {
					// Steps onto the element's text event so getText returns its body; ID text
					// must parse as an int, or NumberFormatException propagates out of parse.
					eventType = parser.next();
					location.setId(Integer.parseInt(parser.getText()));
				} else if (parser.getName().equals("Pa")) {
					eventType = parser.next();
					location.setPa(parser.getText());
				} else if (parser.getName().equals("Pb")) {
					eventType = parser.next();
					location.setPb(parser.getText());
				}else if (parser.getName().equals("Pc")) {
					eventType = parser.next();
					location.setPc(parser.getText());
				}else if (parser.getName().equals("Pd")) {
					eventType = parser.next();
					location.setPd(parser.getText());
				}
				
				
				
				break;
			case XmlPullParser.END_TAG://判断当前事件是否为标签元素结束事件
				
				if (parser.getName().equals("control")) {//判断结束标签元素是否是control
					// Clearing location after adding means a child tag outside a control element
					// hits a null Location.
					locations.add(location);
					location = null;
				}
				break;     
			}
			eventType = parser.next(); //进入下一个元素并触发相应事件
		}
		
		return locations;
	}

}
