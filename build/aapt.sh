#!/usr/bin/env bash
# Links src/main/res with the AARs' res against Debian's framework-res.apk (aapt v1): writes the R classes of the
# app's packages (r-app, which Kotlin reads) and of the libraries (r-lib), the resource APK with the assets, and the
# com/android/tools/test_config.properties through which Robolectric loads that APK.
set -euo pipefail
root=$1; out=$2
aar=$root/target/aar
rm -rf "$out/r-app" "$out/r-lib" "$out/r-all" && mkdir -p "$out/r-app" "$out/r-lib" "$out/r-all" "$out/test-config/com/android/tools"
app_pkgs="com.shopify.brand.core:com.shopify.brand.design:com.shopify.brand.onboarding:com.shopify.brand.select:com.shopify.brand.assetExport:com.shopify.brand.base"
args=(); lib_pkgs=()
for dir in "$aar"/*/; do
  [ -d "$dir/res" ] || continue
  args+=(-S "$dir/res")
  lib_pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$app_pkgs:$(IFS=:; echo "${lib_pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$out/r-all" -F "$out/brand.ap_"
mkdir -p "$out/r-app/com/shopify"
mv "$out/r-all/com/shopify/brand" "$out/r-app/com/shopify/"
mv "$out/r-all"/* "$out/r-lib/" 2>/dev/null || true
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/brand.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.shopify.brand
PROPS
