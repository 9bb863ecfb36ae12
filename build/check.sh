#!/bin/bash
# Developer check: makes R with aapt and compiles every source file of src/main/java and stubs/java
# (the pom's excludes ignored) into a temporary folder; prints javac's errors.
# usage: bash build/check.sh [regex of paths whose errors to show]
cd "$(dirname "$0")/.."
T=$(mktemp -d /tmp/check.XXXXXX)
{ [ -f target/cp.txt ] && [ target/cp.txt -nt pom.xml ]; } || mvn -q -o -B initialize dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
mkdir -p target/aarjars target/aar-x
res=(); pkgs=()
for a in target/aar/*.aar; do
  n=$(basename "$a" .aar); d=target/aar-x/$n
  if [ ! -d "$d" ]; then mkdir -p "$d.tmp"; unzip -qo "$a" -d "$d.tmp"; mv "$d.tmp" "$d" 2>/dev/null || rm -rf "$d.tmp"; fi
  [ -f target/aarjars/$n.jar ] || { [ -f "$d/classes.jar" ] && cp "$d/classes.jar" target/aarjars/$n.jar; }
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
done
mkdir -p $T/r $T/out
extra=$(IFS=:; echo "${pkgs[*]}")
if ! aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/r --extra-packages "$extra" > $T/aapt.txt 2>&1; then
  echo "AAPT FAILED:"; cat $T/aapt.txt; rm -rf $T; exit 1
fi
cp=$(cat target/cp.txt):$(ls target/aarjars/*.jar | tr '\n' ':')
find src/main/java stubs/java $T/r -name '*.java' > $T/files.txt
javac -nowarn -encoding UTF-8 -source 8 -target 8 -proc:none -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW \
  -cp "$cp" -d $T/out @$T/files.txt > $T/err.txt 2>&1
grep -E '^[^ ].*\.java:[0-9]+: error' $T/err.txt | cut -d: -f1 | sort | uniq -c | sort -rn > $T/files-with-errors.txt
if [ -n "$1" ]; then
  awk -v re="$1" '/^[^ ].*\.java:[0-9]+: error/ {show = ($0 ~ re)} show' $T/err.txt
else
  cat $T/err.txt
fi
echo "== $(wc -l < $T/files-with-errors.txt) files with errors (list: $T/files-with-errors.txt)"
