// Stand-in for the host app's AOS request annotation: the service path of a request class.
package com.autonavi.server.aos.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface QueryURL {
	String url();
}
