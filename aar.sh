#!/bin/bash
# Build step (generate-sources): unpacks the AARs that Maven copied into target/aar and
# target/test-aar, then Debian's aapt makes R and target/resources.ap_ from src/main/res and the
# AARs' res/.
set -e
cd "$(dirname "$0")/target"
mkdir -p unpacked
res=() packages=()
for kind in aar test-aar; do
    out=classes; [ $kind = test-aar ] && out=test-aar-classes
    mkdir -p $out
    for aar in $kind/*.aar; do
        [ -e "$aar" ] || continue
        dir=unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && unzip -qo "$aar" -d "$dir" && rm "$aar"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # exit 11: a jar that holds only META-INF (support-v4)
            [ -e "$jar" ] && { unzip -qqo "$jar" -x 'META-INF/*' -d $out || [ $? = 11 ]; }
        done
    done
done
# aapt v1 stops on attributes that these two define again with another format.
for dir in unpacked/*; do
    case $dir in *core.core-1.0.0|*coordinatorlayout-1.0.0) continue ;; esac
    [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ] || continue
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F resources.ap_
