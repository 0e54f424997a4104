/*
 * Runtime annotation that sets a class's table name. DbUtils wraps the name in double quotes but
 * otherwise uses it exactly as given.
 */
package com.elvano.android.framework.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体的表名; 没有此注解时表名为类的简单名.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name();
}
