#!/usr/bin/env bash
# Build step: unpacks the AARs that Maven copied into target/aars (target/test-aars for tests),
# puts their classes on the class path (target/classes, target/test-classes), copies their
# resources with the fixes Debian's aapt needs, and makes R and target/resources.ap_ with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res=() pkgs=()
for f in $T/aars/*.aar $T/test-aars/*.aar; do
  n=$(basename "$f" .aar) && d=$T/aar/$n && out=$T/classes
  case "$f" in $T/test-aars/*) out=$T/test-classes ;; esac
  unzip -qo "$f" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$out"
  for j in "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d "$out"; done
  if [ "$out" = $T/classes ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"[^>]*>[^<]*</id>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
assets=()
[ ! -d src/main/assets ] || assets=(-A src/main/assets)
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
