#!/bin/sh
# Makes R (the app's and the libraries') and the binary resources apk that Robolectric reads,
# with Debian's aapt and the framework-res of the android-framework-res package.
set -e
BASE="$1"; TARGET="$2"; AAR="$TARGET/aar"
OUT="$TARGET/res-out"; GEN="$TARGET/generated-sources/r"
rm -rf "$GEN" "$OUT"; mkdir -p "$GEN" "$OUT"
# aapt1 and the API-29 framework do not take <id name=.../> nor android:lStar
for f in "$AAR"/*/res/values*/*.xml; do
  [ -f "$f" ] && sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g; /<attr name="android:lStar"\/>/d' "$f"
done
RES=""; EXTRA=""
for d in "$AAR"/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES="$RES -S $d/res"; fi
  [ -f "$d/AndroidManifest.xml" ] && [ -f "$d/classes.jar" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] || continue
  if unzip -p "$d/classes.jar" | grep -aq "$(echo "$pkg" | tr . /)/R\\$"; then EXTRA="$EXTRA:$pkg"; fi
done
EXTRA=${EXTRA#:}
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" $RES \
  $( [ -d "$BASE/src/main/assets" ] && echo -A "$BASE/src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" \
  ${EXTRA:+--extra-packages "$EXTRA"} -F "$OUT/resources.ap_"
cp "$BASE/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
