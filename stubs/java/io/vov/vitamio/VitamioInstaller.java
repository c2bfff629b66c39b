// Stand-in for Vitamio's plug-in check (io.vov.vitamio.VitamioInstaller), with only the members
// this app calls. Vitamio decodes through a plug-in app, one build per kind of processor: the check
// looks for the build this phone needs among the installed packages.
package io.vov.vitamio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

public class VitamioInstaller {
	private static final String[] PACKAGES = { "io.vov.vitamio", "io.vov.vitamio.v6",
			"io.vov.vitamio.v6vfp", "io.vov.vitamio.v7vfpv3" };

	/** No plug-in is installed. */
	public static class VitamioNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;

		public VitamioNotFoundException(String message) {
			super(message);
		}
	}

	/** A plug-in is installed, but not the build this phone's processor needs. */
	public static class VitamioNotCompatibleException extends Exception {
		private static final long serialVersionUID = 1L;

		public VitamioNotCompatibleException(String message) {
			super(message);
		}
	}

	/** @return the package of the installed plug-in */
	public static String checkVitamioInstallation(Context context)
			throws VitamioNotFoundException, VitamioNotCompatibleException {
		String needed = getCompatiblePackage();
		PackageManager pm = context.getPackageManager();
		if (installed(pm, needed)) {
			return needed;
		}
		for (String p : PACKAGES) {
			if (installed(pm, p)) {
				throw new VitamioNotCompatibleException(p + " is installed, this phone needs " + needed);
			}
		}
		throw new VitamioNotFoundException(needed + " is not installed");
	}

	/** The plug-in build for this phone's processor. */
	public static String getCompatiblePackage() {
		String abi = Build.CPU_ABI;
		if ("armeabi".equals(abi)) {
			return cpuFeatures().contains("vfp") ? "io.vov.vitamio.v6vfp" : "io.vov.vitamio.v6";
		}
		if ("armeabi-v7a".equals(abi) && !cpuFeatures().contains("neon")) {
			return "io.vov.vitamio.v7vfpv3";
		}
		return "io.vov.vitamio";
	}

	private static boolean installed(PackageManager pm, String packageName) {
		try {
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The "Features" line of /proc/cpuinfo, or "" when it cannot be read. */
	private static String cpuFeatures() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.startsWith("Features")) {
						return line;
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}
}
