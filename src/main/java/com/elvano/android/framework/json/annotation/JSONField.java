/*
 * Runtime field annotation that the shared Gson in HttpUtils reads to rename a JSON key. DbUtils
 * JSON columns use the same naming.
 */
package com.elvano.android.framework.json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段在 JSON 中的键名; 没有此注解时键名为字段名.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JSONField {
	String name();
}
