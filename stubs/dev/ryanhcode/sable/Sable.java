// Stand-in for the Sable ship mod's entry point: only its helper.
package dev.ryanhcode.sable;

public final class Sable {
	public static final SubLevelHelper HELPER = new SubLevelHelper();
}
