#!/usr/bin/env bash
# Prepares the app for a plain-Maven build (no Gradle, no Android SDK) and Robolectric tests.
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs:
#   target/aars/main/*.aar : compile/runtime AARs (classes + resources)
#   target/aars/all/*.aar  : all AARs incl. test scope (test-only ones: classes only)
# It
#   1. copies src/main/java, less the files named in left-out.txt, to target/app-src (the compiled sources);
#   2. unpacks classes.jar (+ libs/*.jar) of every main AAR into target/classes, test-only AARs into
#      target/test-classes;
#   3. compiles the app's and every AAR's res with aapt2 and links them against framework-res.apk (API 29)
#      into target/android/resources.ap_, pinning the ids of res/stable-ids.txt, and generates R.java for the
#      app and every library package;
#   4. writes com/android/tools/test_config.properties for Robolectric (binary resources).
set -euo pipefail
BASE="${1:-$(pwd)}"
APP_PACKAGE="${2:?app package}"
cd "$BASE"
T=target
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
MANIFEST="src/main/AndroidManifest.xml"
RES="src/main/res"

command -v aapt2 >/dev/null || { echo "android-prep: aapt2 missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# 1. sources in the build
rm -rf $T/app-src
mkdir -p $T/app-src
{ grep -v '^\s*\(#\|$\)' left-out.txt || true; } | sed 's/\s*$//' | sort -u > $T/left-out.sorted
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) \
  | comm -23 - $T/left-out.sorted > $T/app-src.list
tar -C src/main/java -cf - -T $T/app-src.list | tar -C $T/app-src -xf -

# 2. AAR classes
U=$T/aar-unpacked
C=$T/android/compiled
rm -rf "$U" $T/android $T/generated-sources/android-r
mkdir -p "$U" "$C" $T/classes $T/test-classes/com/android/tools $T/generated-sources/android-r

overlays=()
pkgs=()
for aar in $T/aars/main/*.aar; do
  name=$(basename "$aar" .aar)
  d=$U/$name
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>&1 | { grep -v 'excluded filename not matched' || true; }
  if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do unzip -q -o "$j" -d $T/classes -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>&1 | { grep -v 'excluded filename not matched' || true; }; done; fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$C/$name.zip"
    overlays+=(-R "$C/$name.zip")
  elif [ ! -s "$d/R.txt" ]; then
    pkg=""
  fi
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && pkgs+=("$pkg")
done
if [ -d $T/aars/all ]; then
  for aar in $T/aars/all/*.aar; do
    [ -f "$T/aars/main/$(basename "$aar")" ] && continue
    d=$U/test-$(basename "$aar" .aar)
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/test-classes -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>&1 | { grep -v 'excluded filename not matched' || true; }
  done
fi

# 3. resources: the app's res last, so that it wins over the libraries'
# The stand-ins for libraries that can't be had (stubs/) bring their resources and R packages too.
if [ -d stubs/src/main/res ]; then
  aapt2 compile --dir stubs/src/main/res -o "$C/stubs.zip"
  overlays+=(-R "$C/stubs.zip")
  pkgs+=(com.github.evdevel.colorfulcalendar com.google.android.gms.oss.licenses)
fi
aapt2 compile --dir "$RES" -o "$C/app.zip"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt2 link -o $T/android/resources.ap_ -I "$FRAMEWORK_RES" --manifest "$MANIFEST" \
  --stable-ids src/main/stable-ids.txt --auto-add-overlay --no-version-vectors \
  "${overlays[@]}" -R "$C/app.zip" \
  --extra-packages "$extra" --java $T/generated-sources/android-r

# 4. Robolectric's view of the app
ABS=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$ABS/$MANIFEST
android_resource_apk=$ABS/$T/android/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "android-prep: $(wc -l < $T/app-src.list) source files, $(wc -l < $T/left-out.sorted) left out; ${#pkgs[@]} library R packages"
