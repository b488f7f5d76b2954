/*
 * Groups seven public static final int constants, s1 to s7, in the nested class a_2; the outer
 * class declares nothing else.
 */
package com.google.android.gms.ads.d;

final public class a
 {

	/** Resource identifiers. */
	final static public class a_2
	 {

		final static public int s1 =2131361894;
		final static public int s2 =2131361895;
		final static public int s3 =2131361896;
		final static public int s4 =2131361897;
		final static public int s5 =2131361898;
		final static public int s6 =2131361899;
		final static public int s7 =2131361900;
	 }
 }
