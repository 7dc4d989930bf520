#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources). Debian's aapt (v1, Android 10) compiles the app's
# res + the res of every unpacked AAR (.aars/, made by tools/android-deps.sh) into target/resources.ap_
# (Robolectric loads it: test_config.properties) and writes R.java for the app and for every library package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}; OUT=$T/generated-sources/aapt
[ -d .aars ] || { echo "android-res: run tools/android-deps.sh first" >&2; exit 1; }
rm -rf "$OUT"; mkdir -p "$OUT" "$T/test-manifest"
# Robolectric's package manager reads the manifest compiled into resources.ap_: use the app's manifest
# plus the activity that androidx.compose.ui:ui-test-manifest would merge in (for createComposeRule()).
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
  src/main/AndroidManifest.xml > "$T/test-manifest/AndroidManifest.xml"
res=(); pkgs=()
for d in .aars/*/*; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay \
  -M "$T/test-manifest/AndroidManifest.xml" -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$OUT" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$T/resources.ap_"
# The app's own R.java is checked in (src/main/java, its ids pinned by res/values/public.xml): drop aapt's copy.
rm "$OUT/com/brinevan/yola/R.java"
# android:lStar was dropped from androidx.core's <declare-styleable ColorStateListItem> (tools/android-deps.sh);
# ColorStateListInflaterCompat still reads R.styleable.ColorStateListItem_android_lStar on API 31+: alias it to app:lStar.
grep -rl 'int ColorStateListItem_lStar' "$OUT" | xargs -r sed -i -E \
  's#^( *)public static (final )?int ColorStateListItem_lStar( *= *[0-9]+;)#&\n\1public static \2int ColorStateListItem_android_lStar\3#'
