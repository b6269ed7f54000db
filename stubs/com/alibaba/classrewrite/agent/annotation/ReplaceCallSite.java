// Stand-in for the annotation of the maker's build-time call-site rewriter, which cannot be had:
// it marks a method that stands in for the instance call of the same name; nothing here reads it,
// so an app calls such methods itself (see README).
package com.alibaba.classrewrite.agent.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ReplaceCallSite {
}
