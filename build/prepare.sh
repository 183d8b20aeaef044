#!/bin/bash
# Runs before compiling (pom.xml, generate-sources): links the sources that are in the build into target/src,
# puts the classes of each AAR on the class path (target/classes), and has aapt make R and the resources apk.
# $1: the patterns of what is out of the build (pom.xml, build.out).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r

# 1. sources: src/main/java less what is out
rm -rf $T/src && mkdir -p $T/src
python3 - "$1" <<'PY'
import os, sys, fnmatch, re
pats = [p.strip() for p in sys.argv[1].split() if p.strip()]
def rx(p):
    out = ''
    i = 0
    while i < len(p):
        if p.startswith('**/', i): out += '(?:.*/)?'; i += 3
        elif p.startswith('**', i): out += '.*'; i += 2
        elif p[i] == '*': out += '[^/]*'; i += 1
        elif p[i] == '?': out += '[^/]'; i += 1
        else: out += re.escape(p[i]); i += 1
    return re.compile(out + '$')
rxs = [rx(p) for p in pats]
root = 'src/main/java'
for d, _, files in os.walk(root):
    for f in files:
        rel = os.path.relpath(os.path.join(d, f), root)
        if not (f.endswith('.java') or f.endswith('.kt')) or any(r.match(rel) for r in rxs):
            continue
        dst = os.path.join('target/src', rel)
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        os.symlink(os.path.abspath(os.path.join(root, rel)), dst)
PY

# 2. AAR classes onto the class path
for f in $T/aar-files/*.aar; do
  a=$T/aars/$(basename "$f" .aar)
  [ -d "$a" ] || { mkdir -p "$a" && unzip -qo "$f" -d "$a"; }
done
for a in $T/aars/*/; do
  [ -f "$a/.unpacked" ] && continue
  [ -f "$a/classes.jar" ] && unzip -qo "$a/classes.jar" -d $T/classes
  for j in "$a"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  touch "$a/.unpacked"
  rm -f $T/classes/.classfixed
done
if [ ! -f $T/classes/.classfixed ]; then
  grep -rlF 'androidx/annotation/RestrictTo$Scope' $T/classes --include=*.class | xargs -r python3 build/classfix.py
  touch $T/classes/.classfixed
fi

# 3. the manifest, with its placeholders filled from the authorities that the code names
DATA_AUTH=$(sed -n 's/.*CONTENT_AUTHORITY = "\([^"]*\)".*/\1/p' src/main/java/com/dordavio/blueprint/data/db/DataContract.java)
FILE_AUTH=$(grep -ohE 'getUriForFile\(context, "[^"]+"' src/main/java/com/dordavio/blueprint/tools/help/UsageAttachment.kt | sed -E 's/.*"([^"]+)"/\1/')
sed -e "s#\${dataAuthority}#$DATA_AUTH#; s#\${fileAuthority}#$FILE_AUTH#" src/main/AndroidManifest.xml > $T/AndroidManifest.xml

# 4. resources: the app's res first, then each AAR's; R for the app package, each AAR package and every
#    other R package that the sources import, all from the one resource set
RES=(-S src/main/res)
PKGS=()
for a in $T/aars/*/; do
  [ -d "$a/res" ] && [ -n "$(ls -A "$a/res")" ] && RES+=(-S "$a/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
PKGS+=($(grep -rhoE '^import [a-z][a-z0-9_.]*\.R;?$' src/main/java stubs/src 2>/dev/null | sed -E 's/import //; s/\.R;?$//' | sort -u || true))
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/AndroidManifest.xml | head -1)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -vx "$APP" | sort -u | paste -sd: -)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M $T/AndroidManifest.xml "${RES[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$EXTRA"
