#!/usr/bin/env bash
# Unpacks the project's AAR dependencies, puts their classes on the class path
# (main AARs -> CLASSES_DIR, test-only AARs -> TEST_CLASSES_DIR) and runs aapt so that
# R.java exists for the app package and for every library package (same ids), plus
# the compiled resource APK, with the app's and the libraries' assets, that Robolectric
# loads in binary resources mode.
#
# Inputs (environment, set by the pom): TARGET_DIR CLASSES_DIR TEST_CLASSES_DIR MANIFEST
#   APP_RES APP_ASSETS FRAMEWORK_RES R_DIR RESOURCE_APK, and JETIFY: the artifactIds of AARs built
#   on the old support library, rewritten to AndroidX first (jars of the Jetifier in TARGET_DIR/jetifier).
# Reads TARGET_DIR/aars-main.txt and TARGET_DIR/aars-test.txt (maven-dependency-plugin
# build-classpath output: AAR paths in Maven resolution order, ':'-separated).
set -euo pipefail

: "${TARGET_DIR:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}" "${MANIFEST:?}" "${APP_RES:?}"
: "${FRAMEWORK_RES:?}" "${R_DIR:?}" "${RESOURCE_APK:?}"
APP_ASSETS="${APP_ASSETS:-}"

command -v aapt >/dev/null || { echo "android-res.sh: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

AAR_DIR="$TARGET_DIR/aars"
mkdir -p "$AAR_DIR" "$CLASSES_DIR" "$TEST_CLASSES_DIR"

read_list() { # file -> one path a line
  [ -s "$1" ] || return 0
  tr ':' '\n' < "$1" | sed '/^$/d'
}

# aapt (v1, Debian) rejects three things that newer AARs' resources contain; rewrite them:
#  - <id name="x"/>                                   -> <item type="id" name="x"/>
#  - <attr format="float" name="android:alpha"/> in a declare-styleable (a framework attr
#    re-declared with a format)                       -> <attr name="android:alpha"/>
#  - "@id/x" in layouts etc. (forward reference)     -> "@+id/x"
aapt1_compat() {
  local res="$1"
  [ -d "$res" ] || return 0
  find "$res" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r perl -0pi -e '
    s{<id(\s+name="[^"]*")\s*/>}{<item type="id"$1/>}g;
    s{<id(\s+name="[^"]*")\s*>\s*</id>}{<item type="id"$1/>}g;
    s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?\bname="android:[^"]*")}{$1$2}g;
    s{(<attr\b[^>]*?\bname="android:[^"]*"[^>]*?)\s+format="[^"]*"}{$1}g;
  '
  # aapt2 accepts forward references to ids declared later in the same file; aapt does not.
  find "$res" -name '*.xml' -type f ! -path '*/values*/*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
}

# jetify AAR artifactId -> echo the AndroidX copy (only for the artifactIds in JETIFY)
jetify() {
  local aar="$1" out
  case " ${JETIFY:-} " in *" $2 "*) ;; *) echo "$aar"; return;; esac
  out="$TARGET_DIR/jetified/$(basename "$aar")"
  if [ ! -f "$out" ] || [ "$aar" -nt "$out" ]; then
    mkdir -p "$TARGET_DIR/jetified"
    java -cp "$TARGET_DIR/jetifier/*" "$(dirname "$0")/Jetify.java" "$aar" "$out" >/dev/null
  fi
  echo "$out"
}

# unpack AAR -> echo directory; re-unpacks only when the AAR is newer than the stamp.
unpack() {
  local aar version artifact hash name dir
  version=$(basename "$(dirname "$1")")
  artifact=$(basename "$(dirname "$(dirname "$1")")")
  aar=$(jetify "$1" "$artifact")
  hash=$(echo "$aar" | md5sum | cut -c1-6)
  name="$artifact-$version-$hash"
  dir="$AAR_DIR/$name"
  if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    aapt1_compat "$dir/res"
    touch "$dir/.stamp"
  fi
  echo "$dir"
}

# copy classes of an unpacked AAR (classes.jar + libs/*.jar) into a classes dir
merge_classes() {
  local dir="$1" dest="$2" jar
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # exit 11 = nothing left to extract (a jar of only META-INF/); the caution line is noise
    unzip -q -o "$jar" -x 'META-INF/*' -d "$dest" 2> >(grep -v 'excluded filename not matched' >&2) \
      || [ $? -eq 11 ]
  done
}

mapfile -t MAIN_AARS < <(read_list "$TARGET_DIR/aars-main.txt")
mapfile -t ALL_AARS < <(read_list "$TARGET_DIR/aars-test.txt")

declare -A IS_MAIN=()
MAIN_DIRS=()
TEST_DIRS=()
for aar in "${MAIN_AARS[@]}"; do
  IS_MAIN["$aar"]=1
  MAIN_DIRS+=("$(unpack "$aar")")
done
for aar in "${ALL_AARS[@]}"; do
  [ -n "${IS_MAIN[$aar]:-}" ] && continue
  TEST_DIRS+=("$(unpack "$aar")")
done

# AAR classes -> class path (once per set of AARs; a stamp in the classes dir remembers the set)
merge_all() { # stampfile dest dirs...
  local stamp="$1" dest="$2"; shift 2
  local want; want=$(printf '%s\n' "$@")
  if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$want" ]; then
    local d; for d in "$@"; do merge_classes "$d" "$dest"; done
    printf '%s\n' "$want" > "$stamp"
  fi
}
merge_all "$CLASSES_DIR/.aar-classes" "$CLASSES_DIR" "${MAIN_DIRS[@]}"
merge_all "$TEST_CLASSES_DIR/.aar-classes" "$TEST_CLASSES_DIR" "${TEST_DIRS[@]}"

# Resources and assets: the app's first (highest priority), then the libraries' in Maven's
# resolution order (a library's assets may hold the font of an icon typeface).
RES_ARGS=()
ASSET_ARGS=()
[ -n "$APP_ASSETS" ] && [ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")
LIB_RTXT=()   # pkg=R.txt for GenLibR
PKGS_NO_RTXT=()
for dir in "${MAIN_DIRS[@]}"; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
  fi
  if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then
    ASSET_ARGS+=(-A "$dir/assets")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] || continue
  if [ -f "$dir/R.txt" ]; then LIB_RTXT+=("$pkg=$dir/R.txt"); else PKGS_NO_RTXT+=("$pkg"); fi
done

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
EXTRA=$(printf '%s\n' "${PKGS_NO_RTXT[@]}" | sed '/^$/d' | grep -vxF "$APP_PKG" | sort -u | paste -sd: - || true)

# Skip aapt when nothing changed since the last run (keeps incremental builds fast).
INPUTS_NOW=$(printf '%s\n' "${MAIN_DIRS[@]}" "$MANIFEST" "$APP_RES" "$APP_ASSETS")
INPUTS_FILE="$TARGET_DIR/aapt-symbols/inputs.txt"
if [ -f "$RESOURCE_APK" ] && [ -d "$R_DIR" ] && [ -f "$INPUTS_FILE" ] \
   && [ "$(cat "$INPUTS_FILE")" = "$INPUTS_NOW" ] \
   && [ -z "$(find "$MANIFEST" "$APP_RES" ${APP_ASSETS:+"$APP_ASSETS"} "$0" "$(dirname "$0")/GenLibR.java" -newer "$RESOURCE_APK" 2>/dev/null | head -1)" ]; then
  echo "android-res.sh: resources up to date"
  exit 0
fi

rm -rf "$R_DIR" "$TARGET_DIR/aapt-symbols"
mkdir -p "$R_DIR" "$TARGET_DIR/aapt-symbols" "$(dirname "$RESOURCE_APK")"
rm -f "$RESOURCE_APK"
echo "android-res.sh: aapt package: app res + $(( ${#RES_ARGS[@]} / 2 )) library res dirs, ${#LIB_RTXT[@]} library R classes"
AAPT_CMD=(aapt package -f -m --auto-add-overlay
  ${EXTRA:+--extra-packages "$EXTRA"}
  -M "$MANIFEST" -S "$APP_RES" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}"
  -I "$FRAMEWORK_RES" -J "$R_DIR" -F "$RESOURCE_APK"
  --output-text-symbols "$TARGET_DIR/aapt-symbols")
printf '%q ' "${AAPT_CMD[@]}" > "$TARGET_DIR/aapt-symbols/aapt-command.txt"
"${AAPT_CMD[@]}"
java "$(dirname "$0")/GenLibR.java" "$TARGET_DIR/aapt-symbols/R.txt" "$R_DIR" "${LIB_RTXT[@]}"
printf '%s\n' "$INPUTS_NOW" > "$INPUTS_FILE"
