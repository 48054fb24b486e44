#!/bin/bash
# Build step run by Maven (exec-maven-plugin) before compiling: unpacks the Android libraries that
# maven-dependency-plugin copied to target/aars, merges their manifests into the app's, and has aapt
# make R (the app's and each library's) and target/resources.ap_, which Robolectric reads.
# $1: the class path of the manifest merger.
set -e
cd target
rm -rf aar generated-sources/r
mkdir -p aar classes generated-sources/r
libs= res= packages=
for file in aars/*; do
  case $file in
    *.jar) unzip -qo "$file" -d classes ;;
    *.aar)
      dir=aar/$(basename "$file" .aar)
      unzip -qo "$file" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d classes; fi
      done
      libs=$libs:$dir/AndroidManifest.xml
      if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
      if [ -s "$dir/R.txt" ]; then
        packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
      fi ;;
  esac
done
# Robolectric's own AAR (androidx.test:monitor) is needed by the tests alone.
for file in test-aars/*.aar; do
  unzip -qo "$file" classes.jar -d aar/test && unzip -qo aar/test/classes.jar -d test-classes
done
java -cp "$1" com.android.manifmerger.Merger --main ../src/main/AndroidManifest.xml --libs "${libs#:}" \
  --property PACKAGE=com.milenor.snews --remove-tools-declarations --out AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
  --extra-packages "${packages#:}" -J generated-sources/r -F resources.ap_
