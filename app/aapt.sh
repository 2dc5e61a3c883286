#!/bin/bash
# Links src/main/res with the res of the AARs (unpacked by libs/Prepare.java) into one resource table with
# Debian's aapt (v1): the R classes of every R package the code names, the resource package and the
# test_config.properties Robolectric loads.  Args: project root, target dir, framework-res.apk
set -e
root=$1; target=$2; framework=$3
libs=$root/libs/target
# the app's own R package is the manifest's; these are the other R packages the code imports
packages=gr.mivilin.pocketbiz.ordermodulecommonclasses:gr.mivilin.pocketbizorderclasses:gr.mivilin.merchandize.salesorder
packages=$packages:com.rentavan.grids:gr.mivilin.grid:gr.mivilin.errormanager:gr.jalrafen.guard:gr.mivilin.controls.treemodellibrary
packages=$packages:gr.jalrafen.searchablespinner:gr.mivilin.dynamicforms:gr.mivilin.scripting:gr.mivilin.siebenedittext
packages=$packages:gr.mivilin.controls.datecontrol:gr.mivilin.databasecom
res=(-S "$root/src/main/res")
while IFS='=' read -r name pkg nores; do
  [ -z "$nores" ] || continue
  res+=(-S "$libs/aar-res/$name/res")
  packages=$packages:$pkg
done < "$libs/aar-packages.txt"
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
# the app's assets over the AARs' ones
rm -rf "$target/merged-assets" && cp -r "$libs/aar-assets" "$target/merged-assets"
[ -d "$root/src/main/assets" ] && cp -r "$root/src/main/assets/." "$target/merged-assets/"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
  -A "$target/merged-assets" -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$target/merged-assets
android_custom_package=gr.mivilin.pocketbiz.sales
PROPS
