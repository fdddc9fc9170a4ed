#!/bin/bash
# Resource step of the Maven build (exec-maven-plugin, phase generate-sources):
#  target/aar/main/*.aar -> classes into target/classes, res/ kept in target/aar/x/<name>/res
#  target/aar/test/*.aar -> classes into target/test-classes
#  aapt (Debian, aapt1) -> target/app.ap_, library R.java -> target/generated-sources/aapt
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml
mkdir -p $T/classes $T/test-classes $T/aar/x
rm -rf $T/aar/x/* $T/generated-sources/aapt $T/aapt-r $T/res-app

unpack() { # aar classes-dir
  local out=$T/aar/x/$(basename "$1" .aar)
  mkdir -p "$out"
  unzip -qo "$1" -d "$out"
  [ -f "$out/classes.jar" ] && unzip -qo "$out/classes.jar" -d "$2"
  for j in "$out"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  [ -d "$out/res" ] || return 0
  # aapt1 compat: aapt2-only syntax in library values (<id name=>, format= on android: attrs)
  find "$out/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  # aapt1 compat: forward references to ids in layouts -> declare them (@id/ -> @+id/)
  find "$out/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
}
RES_ARGS=(); R_ARGS=()
for aar in $T/aar/main/*.aar; do
  unpack "$aar" $T/classes
  d=$T/aar/x/$(basename "$aar" .aar)
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && RES_ARGS+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -s "$d/R.txt" ] && R_ARGS+=("$pkg=$d/R.txt")
done
for aar in $T/aar/test/*.aar; do [ -f "$aar" ] && unpack "$aar" $T/test-classes; done

# aapt1 aborts ("First type is not attr!") unless attr is type 0x01; our ids have anim=0x01,
# attr=0x04. aapt gets a copy of res/ whose public.xml has those two swapped; swap back after.
SWAP='s/0x7f01([0-9a-fA-F]{4})\b/0x7fSWAP\1/g; s/0x7f04([0-9a-fA-F]{4})\b/0x7f01\1/g; s/0x7fSWAP/0x7f04/g'
cp -r src/main/res $T/res-app
[ -f $T/res-app/values/public.xml ] && sed -i -E "$SWAP" $T/res-app/values/public.xml
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
mkdir -p $T/aapt-r
aapt package -f --auto-add-overlay --no-crunch \
  -M $MANIFEST -I $FRAMEWORK \
  -S $T/res-app "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J $T/aapt-r --output-text-symbols $T/aapt-r \
  -F $T/app.ap_
python3 tools/swap-types.py $T/app.ap_ 01:04
rm -f $T/aapt-r/R.java   # unused (unswapped, and would clash with the hand-written R)
sed -i -E "$SWAP" $T/aapt-r/R.txt
# R.java per library package (its own symbols only); the app's R is hand-written in src/,
# but for aping and bookings, which have none: they get the names their sources use
R_ARGS+=(de.fenvonia.aping=@src/main/java de.fenvonia.bookings=@src/main/java)
python3 tools/gen-r.py $T/aapt-r/R.txt $T/generated-sources/aapt "${R_ARGS[@]}"
echo "aapt: $T/app.ap_ $(stat -c %s $T/app.ap_) bytes; R.java for ${#R_ARGS[@]} packages"
