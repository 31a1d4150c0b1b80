# Unpacks the AndroidX AARs into target/classes and makes R and target/app.ap_ with Debian's aapt.
cd target
mkdir -p aar gen
for f in $(sed -n 's/.*:aar=//p' deps); do
  d=aar/$(basename $f .aar)
  unzip -qo $f -d $d
  unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/' aar/*/res/values/values.xml
aapt p -f -m --auto-add-overlay -J gen -M ../src/main/AndroidManifest.xml -S ../src/main/res $S -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -F app.ap_ &&
javac -d classes $(find gen -name '*.java')
