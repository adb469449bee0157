#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes into
# target/classes, compiles the app's and the libraries' resources with Debian's aapt
# (apt-get install aapt android-framework-res), writes R.java for the app's package and every
# library package, and tells Robolectric where the compiled resources are.
set -e
cd "$(dirname "$0")/.."
for aar in target/aar/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p "target/aar/$name"
  unzip -qo "$aar" classes.jar 'res/*' AndroidManifest.xml -d "target/aar/$name" 2>/dev/null || true
  [ -f "target/aar/$name/classes.jar" ] && unzip -qo "target/aar/$name/classes.jar" -d target/classes -x 'META-INF/MANIFEST.MF' >/dev/null
done
# aapt 1 reads neither <id> tags, nor a format on an android: attribute, nor an @id that a layout declares later.
sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' target/aar/*/res/values/values.xml
sed -i 's#"@id/#"@+id/#g' target/aar/*/res/layout*/*.xml
res_args=(-S src/main/res); pkgs=()
for d in target/aar/*/; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
done
# Further packages whose R the app's own code imports get the same R too.
pkgs+=(app app.base app.core.module.base app.core.module.shoppingcart app.core.res app.core.ui.res app.coupon
  app.navigation app.shoppingcart app.welcome app.welcome.module.base app.welcome.module.coupon app.welcome.core.design
  com.torlanix.base.res com.torlanix.module.coupon)
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
EOT
