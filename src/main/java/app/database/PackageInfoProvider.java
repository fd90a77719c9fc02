package app.database;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.firebase.FirebaseCommonRegistrar;

public final class PackageInfoProvider implements l.a_2, r3.f_2.a_2, q3.a_2.a_3 {
    public final int kind;

    public PackageInfoProvider(int kind) {
        this.kind = kind;
    }

    @Override // q3.a_2.a_3
    public void b(q3.b_2 provider) {
    }

    @Override // r3.f_2.a_2
    public String c(Context context) {
        // Kind 3 yields the target SDK version as text; every other kind yields the installer
        // package name passed through FirebaseCommonRegistrar.a. Either way a missing value gives
        // "" and never null.
        switch (this.kind) {
            case 3:
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
            default:
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                return installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
        }
    }

    @Override // l.a_2
    public Object a(d1.f_2 value) {
        // Each branch casts to d1.b_2, so any other value throws ClassCastException. Kind 1 always
        // returns null.
        switch (this.kind) {
            case 0:
                return ((d1.b_2) value).k();
            case 1:
                d1.b_2 database = (d1.b_2) value;
                return null;
            default:
                return ((d1.b_2) value).i();
        }
    }
}
