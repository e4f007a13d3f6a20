#!/bin/sh
# Android build steps Maven cannot do by itself. Called by exec-maven-plugin in generate-sources:
#   android-prep.sh <project.basedir> <project.build.directory> <framework-res.apk>
# Needs sed, Debian's aapt (apt-get install aapt android-framework-res) and unzip or, slower, the JDK's jar.
set -eu
B=$1 T=$2 FW=$3

unz() {  # <zip> <dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

# 1. Explode each .aar copied by maven-dependency-plugin into $T/aar*/<name>/ and unpack its
#    classes.jar + libs/*.jar into a class directory (main AARs -> target/classes, test AARs -> target/test-classes).
explode() {  # <dir with .aar files> <explode dir> <class dir>
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d=$2/$(basename "$a" .aar)
    rm -rf "$d" && unz "$a" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unz "$j" "$3"; fi
    done
  done
}
explode "$T/aar-files" "$T/aar" "$T/classes"
explode "$T/aar-test-files" "$T/aar-test" "$T/test-classes"
rm -rf "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

# 2. Make the (aapt2-era) library resources digestible for aapt 1:
#    <id name="x"/> -> <item type="id" name="x"/>; no format= on android: attrs inside declare-styleable;
#    forward @id/ references in layouts etc. -> @+id/.
RES="-S $B/src/main/res" PKGS="com.ralnezo.sdk"
if [ -d "$B/src/test/res" ]; then RES="$RES -S $B/src/test/res"; fi  # layouts the tests bind as a caller would
for d in "$T"/aar/*/; do
  if [ -d "${d}res" ]; then
    find "${d}res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "${d}res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES="$RES -S ${d}res"
  fi
  # every library that has an R.txt with symbols gets its own R class (same ids as the app's); com.ralnezo.sdk, the offerwall SDK in this source tree, gets one too
  if [ -s "${d}R.txt" ]; then
    PKGS="$PKGS${PKGS:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)"
  fi
done

# 3. One aapt run: merged resources -> resources.ap_ (read by Robolectric), R.java for app + libraries.
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" $RES \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$PKGS"
