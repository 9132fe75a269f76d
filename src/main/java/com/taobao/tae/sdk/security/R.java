package com.taobao.tae.sdk.security;

public final class R {
	
	@SuppressWarnings("all")
	public static final class drawable {
		public static final int com_taobao_tae_sdk_root_cer = 0x7f020070;
	}
	@SuppressWarnings("all")
	public static final class string {

		public static final int alisdk_message_651_action = 0x7f06008a;
		public static final int alisdk_message_651_message = 0x7f06008b;
		public static final int alisdk_message_651_name = 0x7f06008c;
		public static final int alisdk_message_651_type = 0x7f06008d;
		public static final int alisdk_message_701_action = 0x7f06008e;
		public static final int alisdk_message_701_message = 0x7f06008f;
		public static final int alisdk_message_701_type = 0x7f060090;
		public static final int alisdk_message_702_action = 0x7f060091;
		public static final int alisdk_message_702_message = 0x7f060092;
		public static final int alisdk_message_702_type = 0x7f060093;
		public static final int alisdk_message_703_action = 0x7f060094;
		public static final int alisdk_message_703_message = 0x7f060095;
		public static final int alisdk_message_703_type = 0x7f060096;
		public static final int alisdk_message_704_action = 0x7f060097;
		public static final int alisdk_message_704_message = 0x7f060098;
		public static final int alisdk_message_704_type = 0x7f060099;
		public static final int alisdk_message_705_action = 0x7f06009a;
		public static final int alisdk_message_705_message = 0x7f06009b;
		public static final int alisdk_message_705_type = 0x7f06009c;
		
		
		public static final int alisdk_message_10016_action = 0x7f060057;
		public static final int alisdk_message_10016_message = 0x7f060058;
		public static final int alisdk_message_10016_type = 0x7f060059;
		
	}
}
