#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin copied every
# AAR of the dependency tree into <build dir>/aar. Does what the Android Gradle plugin would:
#   1. classes.jar and libs/*.jar of every AAR -> unpacked into the classes directory, where javac,
#      kotlinc and surefire find them (Maven puts no .aar on a class path);
#   2. res/ of every AAR -> <build dir>/aar-res/<aar>/, patched for aapt v1 (patch-aar-res.pl);
#   3. one aapt run over src/main/res + every AAR's res (AARs as overlays) against the API 29
#      framework-res.apk -> <build dir>/resources.ap_ (Robolectric's android_resource_apk) and the
#      app's R.java in <build dir>/generated-sources/aapt;
#   4. an R class for every AAR package whose code uses resources (non-empty R.txt); its nested classes
#      extend the app's, so androidx.core.R.styleable.X (etc.) resolves to the app's single set of IDs.
# Needs: apt-get install aapt android-framework-res unzip
#   5. the same R class for the project's own module packages whose files use R without importing the app's
#      (the tree was several modules once): EXTRA_R_PKGS below.
# Usage: android-res.sh <project basedir> <build directory> <classes directory>
set -euo pipefail
BASE=${1:?basedir}; TARGET=${2:?build dir}; CLASSES=${3:?classes dir}
HERE=$(cd "$(dirname "$0")" && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST="$BASE/src/main/AndroidManifest.xml"
AARS="$TARGET/aar"; UNPACKED="$TARGET/aar-unpacked"; RES="$TARGET/aar-res"; GEN="$TARGET/generated-sources/aapt"
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(manifest_package "$MANIFEST")
[ -n "$APP_PKG" ] || { echo "no package= in $MANIFEST" >&2; exit 1; }

# Public attrs of the framework that aapt compiles against (API 29), for patch-aar-res.pl.
FW_ATTRS="$TARGET/framework-attrs.txt"
mkdir -p "$TARGET"
[ -s "$FW_ATTRS" ] || "$AAPT" dump resources "$FRAMEWORK" \
  | sed -n 's/.*spec resource 0x0101[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\).*/\1/p' | sort -u > "$FW_ATTRS"

rm -rf "$UNPACKED" "$RES" "$GEN"
mkdir -p "$UNPACKED" "$RES" "$GEN" "$CLASSES"
S_ARGS=(); LIB_PKGS=()
shopt -s nullglob
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar); dir="$UNPACKED/$name"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$CLASSES"; fi
  done
  pkg=$(manifest_package "$dir/AndroidManifest.xml")
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && [ -s "$dir/R.txt" ]; then LIB_PKGS+=("$pkg"); fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$RES/$name"
    S_ARGS+=(-S "$RES/$name")
  fi
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"

if [ ${#S_ARGS[@]} -gt 0 ]; then
  # resource folders for API levels above 29 (values-v31, color-v31, ...) are dropped: aapt would have
  # to resolve @android: names that framework-res 29 lacks (their base folders still apply)
  find "$RES" -mindepth 2 -maxdepth 2 -type d | { grep -E -- '-v(3[0-9]|[4-9][0-9])(-|$)' || true; } | xargs -r rm -rf
  find "$RES" -name '*.xml' -print0 | perl "$HERE/patch-aar-res.pl" "$FW_ATTRS"
fi

APP_RES=(); [ -d "$BASE/src/main/res" ] && APP_RES=(-S "$BASE/src/main/res")
APP_ASSETS=(); [ -d "$BASE/src/main/assets" ] && APP_ASSETS=(-A "$BASE/src/main/assets")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${APP_RES[@]}" "${S_ARGS[@]}" "${APP_ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$TARGET/resources.ap_" --output-text-symbols "$TARGET"

APP_R="$GEN/${APP_PKG//.//}/R.java"
sed -i 's/^    public static final class /    public static class /' "$APP_R"
TYPES=$(sed -n 's/^    public static class \([a-z]*\) {.*/\1/p' "$APP_R")
EXTRA_R_PKGS=(com.sohu.sohuvideo.sdk.android androidx.toast com.sohu.sohuvideo.assistant.screenshare org.chromium.sohu)
for pkg in $(printf '%s\n' "${LIB_PKGS[@]}" "${EXTRA_R_PKGS[@]}" | sort -u); do
  out="$GEN/${pkg//.//}/R.java"; mkdir -p "$(dirname "$out")"
  {
    echo "/* Written by build/android-res.sh: the IDs of $pkg's resources are those of the app's R. */"
    echo "package $pkg;"
    echo "public final class R {"
    echo "    private R() {}"
    for t in $TYPES; do echo "    public static final class $t extends $APP_PKG.R.$t { private $t() {} }"; done
    echo "}"
  } > "$out"
done
echo "android-res.sh: $(ls "$AARS"/*.aar | wc -l) AARs unpacked into $CLASSES;" \
     "R for $APP_PKG + ${#LIB_PKGS[@]} library packages; resource APK $TARGET/resources.ap_"
