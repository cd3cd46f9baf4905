# 解开各 AAR，用 aapt 打包资源并生成 R
set -e
mkdir -p target/aar target/classes target/r
S=; P=
for a in "$@"; do
  d=target/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  unzip -qo "$d/classes.jar" -d target/classes
  [ ! -d "$d/res" ] || S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk -m -J target/r --extra-packages "${P#:}"
javac -encoding UTF-8 -d target/classes $(find target/r -name R.java)
