#!/usr/bin/env python3
"""Packs the web SDK's pages (this folder) into src/main/assets/sdk.zip, which ZalrilinSDK.init unpacks.
Same bytes on every run: fixed order and time stamps. Run from the project root: python3 src/main/sdk/make_sdk_zip.py"""
import os, zipfile

here = os.path.dirname(os.path.abspath(__file__))
out = os.path.join(here, "..", "assets", "sdk.zip")
os.makedirs(os.path.dirname(out), exist_ok=True)
with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as z:
    for name in sorted(os.listdir(here)):
        if name.endswith((".html", ".js", ".txt")):
            info = zipfile.ZipInfo(name, (2016, 11, 17, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            info.external_attr = 0o644 << 16
            with open(os.path.join(here, name), "rb") as f:
                z.writestr(info, f.read())
