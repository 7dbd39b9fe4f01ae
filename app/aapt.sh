#!/usr/bin/env bash
# Makes R (for the app, com.ithinkers.konteynerbeer, the packages the code names and the
# libraries that read their own R; all with the same ids) and resources.ap_ for Robolectric.
set -euo pipefail
main=$1 aars=$2 target=$3 framework=$4
packages="com.ithinkers.konteynerbeer:butterknife:com.facebook"
while read -r pkg; do packages="$packages:$pkg"; done < "$aars/r-packages.txt"
res=(-S "$main/res")
while read -r dir; do res+=(-S "$dir"); done < "$aars/aar-res.txt"
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$packages" "${res[@]}"
