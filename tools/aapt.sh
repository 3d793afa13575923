#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes to target/classes), then has aapt make R for the app and
# for each AAR's package in the folder that the first argument names (the pom's r.dir), and pack the resources of
# both and the assets into target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/aar
r_dir="$1"
mkdir -p target/aar target/classes "$r_dir"
resources=(-S src/main/res)
packages=""
for aar in target/aars/*.aar; do
    dir="$PWD/target/aar/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$OLDPWD/$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd target/classes && jar xf "$dir/classes.jar")
    fi
    if [ -d "$dir/res" ]; then
        resources+=(-S "$dir/res")
    fi
    packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m -J "$r_dir" -M src/main/AndroidManifest.xml "${resources[@]}" --auto-add-overlay \
    --extra-packages "${packages#:}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -F target/resources.ap_
rm -rf target/aars
