#!/usr/bin/env bash
# Build step (generate-sources): puts the unpacked AARs' classes on the class path, makes R with
# Debian's aapt from the app's and the AARs' resources, and writes the test_config.properties
# through which Robolectric finds the manifest, the resources apk and the assets.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
aars=$target/aars
mkdir -p $target/classes $target/generated-sources/r $target/robolectric-config/com/android/tools

res_args=(-S src/main/res)
packages=(app app.fix app.common.business app.common.fee.setting app.core.fee.setting
          core.common.business core.common.widget com.common.lib com.lanvalor.lib
          lib.common.feature.fee com.tencent.liteav.trtccalling)
for aar in "$aars"/*.aar; do
    dir="${aar%.aar}/"
    [ -d "$dir" ] || unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $target/classes
    done
    # Debian's aapt takes ids only in the <item type="id"> form
    [ -d "${dir}res" ] && find "${dir}res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
    [ -d "${dir}res" ] && [ -n "$(ls -A "${dir}res")" ] && res_args+=(-S "${dir}res")
    if [ -f "${dir}AndroidManifest.xml" ]; then
        pkg=$(grep -o 'package="[^"]*"' "${dir}AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done
# ARouter's processor and runtime name the support library's Fragment; as Android's jetifier does,
# they are pointed at AndroidX's Fragment. kapt finds the processor on the class path.
for jar in $target/processors/arouter-compiler-*.jar; do
    unzip -qo "$jar" -d $target/classes
done
python3 tools/jetify.py $target/classes/com/alibaba/android/arouter

# AARs the tests use (Robolectric's androidx.test), on the test class path only
mkdir -p $target/test-aar-classes
for aar in $target/test-aars/*.aar; do
    [ -f "$aar" ] && unzip -p "$aar" classes.jar > $target/test-aar.jar && unzip -qo $target/test-aar.jar -d $target/test-aar-classes
done
rm -f $target/test-aar.jar

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $target/generated-sources/r -F $target/resources.ap_ --extra-packages "$extra"

base=$(pwd)
cat > $target/robolectric-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.lanvalor.ydpda
PROPS
