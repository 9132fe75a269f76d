package com.taobao.tae.sdk.system;

public final class R {



	
	
	public static final class string {
		public static final int alisdk_message_10000_action = 0x7f060027;
		public static final int alisdk_message_10000_message = 0x7f060028;
		public static final int alisdk_message_10000_name = 0x7f060029;
		public static final int alisdk_message_10000_type = 0x7f06002a;
		public static final int alisdk_message_10003_action = 0x7f06002f;
		public static final int alisdk_message_10003_message = 0x7f060030;
		public static final int alisdk_message_10003_name = 0x7f060031;
		public static final int alisdk_message_10003_type = 0x7f060032;
		public static final int alisdk_message_10004_action = 0x7f060033;
		public static final int alisdk_message_10004_message = 0x7f060034;
		public static final int alisdk_message_10004_name = 0x7f060035;
		public static final int alisdk_message_10004_type = 0x7f060036;
		public static final int alisdk_message_10005_action = 0x7f060037;
		public static final int alisdk_message_10005_message = 0x7f060038;
		public static final int alisdk_message_10005_name = 0x7f060039;
		public static final int alisdk_message_10005_type = 0x7f06003a;
		
		public static final int alisdk_message_10011_action = 0x7f060047;
		public static final int alisdk_message_10011_message = 0x7f060048;
		public static final int alisdk_message_10011_name = 0x7f060049;
		public static final int alisdk_message_10011_type = 0x7f06004a;
		public static final int alisdk_message_101_action = 0x7f060062;
		public static final int alisdk_message_101_message = 0x7f060063;
		public static final int alisdk_message_101_name = 0x7f060064;
		public static final int alisdk_message_101_type = 0x7f060065;
		public static final int alisdk_message_951_action = 0x7f0600be;
		public static final int alisdk_message_951_message = 0x7f0600bf;
		public static final int alisdk_message_951_name = 0x7f0600c0;
		public static final int alisdk_message_951_type = 0x7f0600c1;
		public static final int alisdk_message_952_action = 0x7f0600c2;
		public static final int alisdk_message_952_message = 0x7f0600c3;
		public static final int alisdk_message_952_name = 0x7f0600c4;
		public static final int alisdk_message_952_type = 0x7f0600c5;
	}

}
