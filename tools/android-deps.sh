#!/usr/bin/env bash
# Run before `mvn` whenever dependencies change (idempotent, ~15 s when nothing is new).
# Maven cannot use AARs. For every artifact in this project's dependency graph whose POM says
# <packaging>aar</packaging>, this script
#   1. downloads the .aar (one mvn run over a throw-away pom),
#   2. unpacks it to .aars/<groupId>/<artifactId>/ (res/, R.txt, AndroidManifest.xml: read by tools/android-res.sh),
#   3. copies its classes.jar into the local repository as <artifactId>-<version>.jar,
# so that Maven resolves it like a plain jar (.mvn/aar-handler maps <type>aar</type> to that jar).
set -euo pipefail
cd "$(dirname "$0")/.."
MVN="mvn -B -q -Dstyle.color=never"
REPO=$($MVN org.apache.maven.plugins:maven-help-plugin:3.5.1:evaluate -Dexpression=settings.localRepository -DforceStdout | sed 's/\x1b\[[0-9;]*m//g')
mkdir -p target .aars
$MVN org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree -DoutputFile=target/aar-tree.txt >/dev/null
# g:a:type:v:scope -> unique g:a:v
grep -oE '[A-Za-z0-9_.-]+:[A-Za-z0-9_.-]+:(jar|aar):[A-Za-z0-9_.-]+:(compile|runtime|test|provided|system)' target/aar-tree.txt \
  | awk -F: '{print $1":"$2":"$4}' | sort -u > target/aar-all.txt
: > target/aar-list.txt; missing=0
while IFS=: read -r g a v; do
  d="$REPO/${g//.//}/$a/$v"
  if [ ! -f "$d/$a-$v.pom" ]; then echo "android-deps: ERROR $g:$a:$v has no POM (not served at this version? pin another in <dependencyManagement>)" >&2; missing=1; continue; fi
  grep -q '<packaging>aar</packaging>' "$d/$a-$v.pom" && echo "$g:$a:$v" >> target/aar-list.txt
done < target/aar-all.txt
[ "$missing" = 0 ] || exit 1
echo "android-deps: $(wc -l < target/aar-list.txt) AARs in the graph"
# 1. download the .aar files that are not in the local repo yet
deps=""
while IFS=: read -r g a v; do
  [ -f "$REPO/${g//.//}/$a/$v/$a-$v.aar" ] && continue
  deps="$deps<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
done < target/aar-list.txt
if [ -n "$deps" ]; then
  tmp=$(mktemp -d)   # outside the project, so that .mvn/ (the aar handler) does not apply
  echo "<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aar-fetch</artifactId><version>1</version><dependencies>$deps</dependencies></project>" > "$tmp/pom.xml"
  $MVN -f "$tmp/pom.xml" -Dmaven.repo.local="$REPO" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:resolve >/dev/null
  rm -rf "$tmp"
fi
# 2. + 3. unpack and install classes.jar as the jar artifact
rm -rf .aars/* ; empty=$(mktemp -d)
while IFS=: read -r g a v; do
  d="$REPO/${g//.//}/$a/$v"; out=".aars/$g/$a"
  mkdir -p "$out"; (cd "$out" && unzip -qo "$d/$a-$v.aar")
  echo "$v" > "$out/VERSION"
  # aapt v1 (Android 10) cannot read two things in today's AAR res: <id name=".."/> (aapt2 syntax) and
  # attributes newer than its framework-res.apk (API 29), such as android:lStar in androidx.core
  find "$out/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
    -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} + 2>/dev/null || true
  [ -f "$out/classes.jar" ] || jar cfM "$out/classes.jar" -C "$empty" .
  if ls "$out"/libs/*.jar >/dev/null 2>&1; then   # e.g. emoji2: merge libs/*.jar into classes.jar
    m=$(mktemp -d); for j in "$out/classes.jar" "$out"/libs/*.jar; do (cd "$m" && unzip -qo "$OLDPWD/$j"); done
    jar cfM "$out/classes.jar" -C "$m" . ; rm -rf "$m"
  fi
  cmp -s "$out/classes.jar" "$d/$a-$v.jar" || cp "$out/classes.jar" "$d/$a-$v.jar"
done < target/aar-list.txt
rmdir "$empty"
echo "android-deps: done; unpacked into .aars/"
