#!/usr/bin/env bash
# Run by the pom (exec-maven-plugin, phase generate-sources). It
#  1. unzips every AAR that maven-dependency-plugin copied to target/aar-files/{main,test}
#     into target/aars/{main,test}/<groupId.artifactId>/,
#  2. puts the AARs' classes.jar (+ libs/*.jar) on the class paths:
#     main AARs -> target/classes, test-only AARs -> target/test-classes,
#  3. compiles src/main/res + every main AAR's res/ with Debian's aapt into
#     target/resources.ap_ (for Robolectric) and target/generated-sources/r/ (R.java for the
#     app package, for com.jk.football and qiu.niorgai, whose code reads the app's R, and for every AAR package).
# Usage: aapt.sh <project.basedir> <project.build.directory>
set -euo pipefail
BASE="$1"; TARGET="$2"
AAPT="${AAPT:-aapt}"
FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
GEN="$TARGET/generated-sources/r"
ASSETS="$TARGET/merged-assets"

if ! command -v "$AAPT" >/dev/null; then
  echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1
fi
if [ ! -f "$FRAMEWORK" ]; then
  echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1
fi

extract() { # zip-file dest-dir
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

# 1 + 2
for kind in main test; do
  rm -rf "$TARGET/aars/$kind"; mkdir -p "$TARGET/aars/$kind"
  if [ "$kind" = main ]; then CLS="$TARGET/classes"; else CLS="$TARGET/test-classes"; fi
  mkdir -p "$CLS"
  for aar in "$TARGET/aar-files/$kind"/*.aar; do
    if [ ! -f "$aar" ]; then continue; fi
    d="$TARGET/aars/$kind/$(basename "$aar" .aar)"
    extract "$aar" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then extract "$j" "$CLS"; fi
    done
  done
  rm -rf "$CLS/META-INF"
done

# 3
rm -rf "$GEN" "$ASSETS"; mkdir -p "$GEN" "$ASSETS"
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$ASSETS/"; fi

args=( package -f -m --auto-add-overlay
       -M "$BASE/src/main/AndroidManifest.xml"
       -I "$FRAMEWORK"
       -J "$GEN"
       -F "$TARGET/resources.ap_" )
if [ -d "$BASE/src/main/res" ]; then args+=( -S "$BASE/src/main/res" ); fi   # first -S wins

pkgs=( com.jk.football qiu.niorgai )
for d in $(ls -d "$TARGET"/aars/main/*/ 2>/dev/null | sort); do
  d="${d%/}"
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ]; then pkgs+=( "$p" ); fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=( -S "$d/res" ); fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$ASSETS/"; fi
done
args+=( -A "$ASSETS" )
args+=( --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" )

echo "[aapt] $AAPT ${args[*]}"
"$AAPT" "${args[@]}"
echo "[aapt] R.java files: $(find "$GEN" -name R.java | wc -l); resources.ap_: $(stat -c %s "$TARGET/resources.ap_") bytes"
