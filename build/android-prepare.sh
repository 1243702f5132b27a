#!/bin/sh
# Puts the AAR dependencies' classes on the class path, generates R with aapt and writes
# Robolectric's test_config.properties. Run by Maven in generate-sources, from the project root.
set -e
fw="$1"
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res="-S src/main/res"
pk=""
for f in $t/aar/*.aar; do
  d=${f%.aar}
  mkdir -p $d
  unzip -qo $f -d $d
  [ -f $d/classes.jar ] && { unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*' || [ $? = 11 ]; }
  case $(basename $d) in
    com.edmodo.*|com.daimajia.*|de.hdodenhof.*)
      res="$res -S $d/res"
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
      pk="${pk:+$pk:}$p" ;;
  esac
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml $res \
  -A src/main/assets -I "$fw" -F $t/resources.ap_ --extra-packages "$pk"
# the manifest declares a permission, so aapt writes a Manifest class in each package; the app keeps
# its own com.beldetix.app.Manifest (src/main/java) and the others are not used
find $t/generated-sources/r -name Manifest.java -delete
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$t/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=com.beldetix.app
P
