#!/bin/bash
# Lays out the run home, target/home, which serves as both the software home and the clusterware
# home: bin/ (the launchers and the host stand-ins), lib/ (the native stand-in under the three
# library names, and the project's classes), ocr.loc, state/, srvm/log/, crs/ (the clusterware's
# profile directories, kept in state/crs) and the net configuration (network/admin/listener.ora).
# Usage: layout-home.sh <project dir> <build dir> <java home>
set -e
project=$1 target=$2 jdk=$3
home=$target/home
mkdir -p "$home/bin" "$home/lib" "$home/state" "$home/srvm/log"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$home/lib/libsrvm10.so" "$project"/stubs/native/*.c
ln -sf libsrvm10.so "$home/lib/libsrvmocr10.so"
ln -sf libsrvm10.so "$home/lib/libsrvmhas.so"
ln -sfn ../../classes "$home/lib/classes"
ln -sfn state/crs "$home/crs"
cp "$project"/bin/* "$project"/stubs/bin/* "$home/bin/"
chmod +x "$home"/bin/*
cat > "$home/ocr.loc" <<LOC
ocrconfig_loc=$home/state/registry
local_only=false
LOC
# the net configuration: one listener on this node, serving every instance of the home
host=$(hostname); host=${host%%.*}
mkdir -p "$home/network/admin"
cat > "$home/network/admin/listener.ora" <<ORA
LISTENER_${host^^} =
  (ADDRESS = (PROTOCOL = TCP)(HOST = $host)(PORT = 1521))
ORA
