#!/usr/bin/env bash
# Android steps of the Maven build, run in generate-sources (pom.xml, exec-maven-plugin):
#  1. copies src/main/java to target/src-main, leaving out the files that README.md lists under
#     "Left out of the build" (both kotlinc and javac compile that copy);
#  2. unpacks the AARs that maven-dependency-plugin copied to target/aar (jetifying those built on the
#     old android.support libraries) and puts their classes into target/classes, or target/test-classes
#     for the test AARs in target/aar-test;
#  3. runs Debian's aapt on the manifest, src/main/res and every AAR's res: R.java for the app and each
#     library package, and target/resources.ap_, the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target

# 1. Sources
rm -rf $T/src-main && mkdir -p $T/src-main
# the README's patterns as regular expressions: ** crosses folders, * doesn't
left_out=$(sed -n 's/^- `src\/main\/java\/\([^`]*\)`.*/\1/p' README.md \
  | sed -e 's/[.$]/\\&/g' -e 's/\*\*/\x01/g' -e 's/\*/[^\/]*/g' -e 's/\x01/.*/g' -e 's/.*/^&$/')
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' \
  | { if [ -n "$left_out" ]; then grep -v -E -f <(printf '%s\n' "$left_out"); else cat; fi; } \
  | tar -cf - -T -) | tar -xf - -C $T/src-main

# 2. AARs
unpack() { # $1: dir of .aar files, $2: where the classes go
  local aar name dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    mkdir -p "$1-unpacked"
    name=$(basename "$aar" .aar); dir=$1-unpacked/$name
    if [ ! -d "$dir" ]; then
      unzip -qo "$aar" -d "$dir"
      if [[ $name != androidx.* ]] && [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -a 'android/support/' >/dev/null; then
        java -cp "$T/jetifier/*" build/Jetify.java "$aar" "$dir.aar"
        rm -rf "$dir" && unzip -qo "$dir.aar" -d "$dir"
      fi
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
mkdir -p $T/classes $T/test-classes
unpack $T/aar $T/classes
unpack $T/aar-test $T/test-classes

# 3. Resources
res_args=(-S src/main/res); packages=()
for dir in $T/aar-unpacked/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
  -J $T/generated-sources/r -F $T/resources.ap_
