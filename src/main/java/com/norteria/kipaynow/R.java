package com.norteria.kipaynow;

public final class R {
	public static final class string {
		public static final int app_name=0x7F0A0028;
		public static final int lib_name=0x7F0A005D;
	}
}
