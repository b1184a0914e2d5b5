/*
 * Eleven constants in a fixed order; ordinal() follows this declaration order.
 */
package com.Alnolio.wepost.model;

public enum ProfileQuestionIndex{
	CITY,WECHAT,PHONE_NUM,ABOUT,HOBBY,LOVE,NICKNAME,SEX,AGE,BIRTHDAY,COLLEGE
}
