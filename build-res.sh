#!/usr/bin/env bash
# Android resource step for the Maven build (no Gradle / no SDK).
# Called by exec-maven-plugin in generate-sources:  build-res.sh <basedir> <build dir> <android-all jar>
# Input : <build dir>/aar-list.txt  (written by dependency:build-classpath, Maven's order)
# Output: <build dir>/classes/...                         classes.jar of every AAR, extracted
#         <build dir>/generated-sources/r/**/R.java       app R + R of every library package that uses its R
#         <build dir>/android/resources.ap_               binary resources apk (aapt2 link)
#         <build dir>/generated-test-resources/robolectric/com/android/tools/test_config.properties
set -euo pipefail
BASE=$(cd "$1" && pwd); T=$(mkdir -p "$2" && cd "$2" && pwd); ANDROID_ALL=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT2=${AAPT2:-aapt2}
JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar; [ -x "$JAR" ] || JAR=jar
# unzip <zip> <dir>: Info-ZIP unzip when installed (fast), else the JDK's jar tool (one JVM per archive, ~0.2 s each)
if [ "${UNZIP_WITH:-}" != jar ] && command -v unzip >/dev/null; then unz() { unzip -qo "$1" -d "$2"; }; else unz() { (cd "$2" && "$JAR" xf "$1"); }; fi
APP_PKG=kz.dalmelia.wmsmobile
EXTRA_APP_PKGS=kz.dalmelia.databaseutils      # packages of this source tree that use R too
MIN_SDK=21; TARGET_SDK=34
W=$T/android
command -v "$AAPT2" >/dev/null || { echo "aapt2 not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found (apt-get install android-framework-res)" >&2; exit 1; }

rm -rf "$W" "$T/generated-sources/r" "$T/generated-test-resources/robolectric"
mkdir -p "$W/aar" "$W/res" "$W/flat" "$T/classes" "$T/generated-sources/r"

IFS=: read -r -a AARS < "$T/aar-list.txt" || true   # file has no final newline
LIBS=()          # names in overlay order: dependencies first, dependents later (later -R wins)
for (( i=${#AARS[@]}-1; i>=0; i-- )); do
  aar=${AARS[i]}; name=$(basename "$aar" .aar); d=$W/aar/$name
  mkdir -p "$d"; unz "$aar" "$d"
  [ -f "$d/classes.jar" ] && unz "$d/classes.jar" "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$T/classes"; done
  LIBS+=("$name")
done
rm -rf "$T/classes/META-INF/MANIFEST.MF" "$T/classes/module-info.class"
# AARs only in test scope (androidx.test:monitor, espresso-idling-resource): classes only, into test-classes
IFS=: read -r -a TAARS < "$T/aar-test-list.txt" || true
mkdir -p "$T/test-classes"
for aar in "${TAARS[@]}"; do
  case ":${AARS[*]}:" in *"$aar"*) continue;; esac
  tmp=$W/aar-test/$(basename "$aar" .aar); mkdir -p "$tmp"; unz "$aar" "$tmp"
  [ -f "$tmp/classes.jar" ] && unz "$tmp/classes.jar" "$T/test-classes"
done
rm -rf "$T/test-classes/META-INF/MANIFEST.MF" "$T/test-classes/module-info.class"

# --- copy + patch library resources so that Debian's aapt2 (Android 10) and API-29 framework-res accept them
MACROS=$W/macros.sed; : > "$MACROS"
for name in "${LIBS[@]}"; do
  d=$W/aar/$name
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  cp -r "$d/res" "$W/res/$name"
  # <macro> (aapt2 >= 7.1) is unknown to this aapt2: collect definitions, inline them below
  if grep -qs '<macro ' "$W/res/$name"/values*/*.xml; then
    grep -h '<macro ' "$W/res/$name"/values*/*.xml \
      | sed -E 's#^\s*<macro name="([^"]+)">([^<]*)</macro>.*#s%@macro/\1([^a-zA-Z0-9_]|$)%\2\\1%g#' >> "$MACROS"
    sed -i '/<macro /d' "$W/res/$name"/values*/*.xml
  fi
done
if [ -s "$MACROS" ]; then
  grep -rlZ '@macro/' "$W/res" | xargs -0 -r sed -i -E -f "$MACROS" || true
fi

# --- framework resources newer than the API-29 framework-res.apk (android:lStar (API 31) used by androidx.core >= 1.7
# in styleable ColorStateListItem, @android:color/system_* (API 31) used by material's -v31 resources, ...).
# The library code needs them (e.g. R.styleable.ColorStateListItem_android_lStar), so they must not be dropped:
# build a stub "android" package that declares them with their real public ids (read from android.R$<type> in the
# android-all jar) and link with  -I framework-res.apk -I android-stub.apk . At run time Robolectric resolves the ids
# against the real SDK-35 framework.
"$AAPT2" dump resources "$FRAMEWORK" 2>/dev/null | sed -nE 's#^ +resource 0x01[0-9a-f]{6} ([a-z]+)/([A-Za-z0-9_.]+).*#\1 \2#p' \
  | sort -u > "$W/framework-res.txt"
{ grep -rhoE '(name="android:[A-Za-z_]+"|android:[A-Za-z_]+=|\?android:(attr/)?[A-Za-z_]+)' "$W/res" "$BASE/src/main/res" \
    | sed -E 's#.*android:(attr/)?([A-Za-z_]+).*#attr \2#'
  grep -rhoE '@android:[a-z]+/[A-Za-z0-9_.]+' "$W/res" "$BASE/src/main/res" | sed -E 's#@android:([a-z]+)/(.*)#\1 \2#'
} | sort -u | comm -23 - "$W/framework-res.txt" > "$W/missing-framework-res.txt" || true
STUB=()
if [ -s "$W/missing-framework-res.txt" ]; then
  mkdir -p "$W/stub/res/values"
  { echo '<resources>'
    for type in $(cut -d' ' -f1 "$W/missing-framework-res.txt" | sort -u); do
      "${JAVAP:-${JAVA_HOME:+$JAVA_HOME/bin/}javap}" -cp "$ANDROID_ALL" -constants "android.R\$$type" > "$W/android-R-$type.txt" 2>/dev/null || true
      grep "^$type " "$W/missing-framework-res.txt" | while read -r _ name; do
        id=$(sed -n "s/.* int ${name//./_} = \(-\{0,1\}[0-9]*\);/\1/p" "$W/android-R-$type.txt")
        [ -n "$id" ] || { echo "warning: @android:$type/$name not public in framework-res.apk nor android-all" >&2; continue; }
        case $type in
          attr) printf '  <attr name="%s"/>\n' "$name";;
          color|drawable) printf '  <%s name="%s">#00000000</%s>\n' "$type" "$name" "$type";;
          dimen) printf '  <dimen name="%s">0dp</dimen>\n' "$name";;
          style) printf '  <style name="%s"/>\n' "$name";;
          *) printf '  <item type="%s" name="%s">0</item>\n' "$type" "$name";;
        esac
        printf '  <public type="%s" name="%s" id="0x%08x"/>\n' "$type" "$name" "$id"
      done
    done
    echo '</resources>'; } > "$W/stub/res/values/public.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$W/stub/AndroidManifest.xml"
  "$AAPT2" compile --dir "$W/stub/res" -o "$W/stub/res.zip"
  "$AAPT2" link -o "$W/stub/android-stub.apk" --manifest "$W/stub/AndroidManifest.xml" "$W/stub/res.zip"
  STUB=(-I "$W/stub/android-stub.apk")
  echo "framework resources stubbed: $(wc -l < "$W/missing-framework-res.txt")"
fi

# --- compile (one archive per library, overlay order) and link
RARGS=()
for name in "${LIBS[@]}"; do
  [ -d "$W/res/$name" ] || continue
  "$AAPT2" compile --dir "$W/res/$name" -o "$W/flat/$name.zip"
  RARGS+=(-R "$W/flat/$name.zip")
done
"$AAPT2" compile --dir "$BASE/src/main/res" -o "$W/flat/app.zip"
RARGS+=(-R "$W/flat/app.zip")

# library packages whose R class is referenced from bytecode (class constant "pkg/R$xxx").
# (The manifest package of an AAR is not always its classes' package, e.g. androidx.lifecycle.runtime.)
REFS=$(grep -rhoaE '[a-zA-Z0-9_/]+/R\$[a-z]+' "$T/classes" | sed -E 's#/R\$[a-z]+$#/R$#' | sort -u || true)
declare -A LIB_RTXT=()   # package -> R.txt files of the AARs with that package
FULL_R_PKGS=$EXTRA_APP_PKGS
for name in "${LIBS[@]}"; do
  m=$W/aar/$name/AndroidManifest.xml; [ -f "$m" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1); [ -n "$pkg" ] || continue
  grep -qF "${pkg//.//}/R\$" <<<"$REFS" || continue
  if [ -f "$W/aar/$name/R.txt" ]; then LIB_RTXT[$pkg]="${LIB_RTXT[$pkg]:-} $W/aar/$name/R.txt"
  else FULL_R_PKGS="$FULL_R_PKGS:$pkg"; fi     # no R.txt: let aapt2 write a full R for it
done

ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
"$AAPT2" link -o "$W/resources.ap_" -I "$FRAMEWORK" "${STUB[@]}" \
  --manifest "$BASE/src/main/AndroidManifest.xml" --min-sdk-version $MIN_SDK --target-sdk-version $TARGET_SDK \
  --java "$T/generated-sources/r" --extra-packages "$FULL_R_PKGS" --auto-add-overlay \
  --output-text-symbols "$W/R.txt" "${ASSETS[@]}" "${RARGS[@]}"

# R of each library package = the symbols of its R.txt, with the final ids of the linked app (what AGP does)
for pkg in "${!LIB_RTXT[@]}"; do
  out=$T/generated-sources/r/${pkg//.//}/R.java; mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; jt[k] = $1; next }
    { k = $2 " " $3
      if ((k in val) && !(k in seen)) { seen[k] = 1; t = $2; if (!(t in n)) order[++nt] = t
        line[t, ++n[t]] = "    public static final " jt[k] " " $3 " = " val[k] ";" } }
    END { print "package " pkg ";"; print "public final class R {"
      for (i = 1; i <= nt; i++) { t = order[i]; print "  public static final class " t " {"
        for (j = 1; j <= n[t]; j++) print line[t, j]; print "  }" }
      print "}" }' "$W/R.txt" ${LIB_RTXT[$pkg]} > "$out"
done
echo "R classes: $FULL_R_PKGS (full) ${!LIB_RTXT[*]} (from R.txt)"

# --- tell Robolectric where things are (what the Android Gradle plugin writes for unit tests)
C=$T/generated-test-resources/robolectric/com/android/tools
mkdir -p "$C" "$W/assets"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$W/assets/"
cat > "$C/test_config.properties" <<PROPS
android_resource_apk=$W/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$W/assets
android_custom_package=$APP_PKG
PROPS
