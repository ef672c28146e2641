#!/usr/bin/env python3
"""Writes a plain placeholder PNG: one solid shape on a transparent ground.
usage: placeholder.py <out.png> [rect|circle|round] [#RRGGBB] [size]
The colour defaults to one derived from the file name, so that different pictures look different."""
import sys, zlib, struct, hashlib, os
out = sys.argv[1]
shape = sys.argv[2] if len(sys.argv) > 2 else 'rect'
name = os.path.basename(out).split('.')[0]
if len(sys.argv) > 3 and sys.argv[3]:
    c = sys.argv[3].lstrip('#'); col = tuple(int(c[i:i+2], 16) for i in (0, 2, 4))
else:
    h = hashlib.md5(name.encode()).digest(); col = (60 + h[0] % 160, 60 + h[1] % 160, 60 + h[2] % 160)
n = int(sys.argv[4]) if len(sys.argv) > 4 else 48
rows = []
for y in range(n):
    row = bytearray([0])
    for x in range(n):
        inside = True
        if shape == 'circle':
            inside = (x - n / 2 + .5) ** 2 + (y - n / 2 + .5) ** 2 <= (n / 2) ** 2
        elif shape == 'round':
            r = n / 5; cx = min(max(x + .5, r), n - r); cy = min(max(y + .5, r), n - r)
            inside = (x + .5 - cx) ** 2 + (y + .5 - cy) ** 2 <= r * r
        row += bytes(col + (255,)) if inside else b'\0\0\0\0'
    rows.append(bytes(row))
def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
png = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', n, n, 8, 6, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b'')
os.makedirs(os.path.dirname(os.path.abspath(out)), exist_ok=True)
open(out, 'wb').write(png)
