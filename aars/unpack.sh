#!/usr/bin/env bash
# Unpacks the AARs listed by dependency:build-classpath (target/aars.txt, Maven's order):
# classes.jar and libs/*.jar into target/classes (so this module's jar carries them),
# res/ into target/aar-res/NN-name, rewritten from aapt2's dialect for Debian's aapt1.
# Writes target/aar-res.txt (res folders, in order) and target/r-packages.txt (library
# packages whose classes read their own R).
set -euo pipefail
target=$1
rm -rf "$target/aar" "$target/aar-res"
mkdir -p "$target/aar" "$target/aar-res" "$target/classes"
: > "$target/aar-res.txt"
: > "$target/r-packages.txt"
n=0
tr ":" "\n" < "$target/aars.txt" | while read -r aar || [ -n "$aar" ]; do
  [ -n "$aar" ] || continue
  n=$((n + 1))
  name=$(printf '%02d-%s' "$n" "$(basename "$aar" .aar)")
  dir="$target/aar/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] &&
     unzip -p "$dir/classes.jar" | grep -a "${pkg//.//}/R\\$" > /dev/null; then
    echo "$pkg" >> "$target/r-packages.txt"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res="$target/aar-res/$name"
    cp -r "$dir/res" "$res"
    find "$res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"\s*>\s*</id>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"\s+(name="android:)#<attr \1#g' {} +
    find "$res" -name '*.xml' -not -path '*/values*/*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    echo "$res" >> "$target/aar-res.txt"
  fi
done
