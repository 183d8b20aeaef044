#!/usr/bin/env python3
"""Drops @RestrictTo (a class-retention marker, never seen at run time) from library class files that name
RestrictTo.Scope without an InnerClasses entry for it (MvRx 1.5.1 was built so). The Kotlin 2 compiler reads
such a reference as a top-level class, cannot resolve it, and stops with "Cannot evaluate IR expression in
annotation" on every subclass. Usage: classfix.py <class files...>"""
import struct, sys

SCOPE = b'androidx/annotation/RestrictTo$Scope'
TARGET = b'Landroidx/annotation/RestrictTo;'

def fix(path):
    data = open(path, 'rb').read()
    if SCOPE not in data:
        return False
    pos = 10
    count = struct.unpack('>H', data[8:10])[0]
    utf8 = {}
    i = 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            utf8[i] = data[pos + 3:pos + 3 + n]
            pos += 3 + n
        elif tag in (3, 4, 9, 10, 11, 12, 17, 18):
            pos += 5
        elif tag in (5, 6):
            pos += 9; i += 1
        elif tag in (7, 8, 16, 19, 20):
            pos += 3
        elif tag == 15:
            pos += 4
        else:
            raise ValueError(f'{path}: constant tag {tag}')
        i += 1
    out = bytearray(data[:pos])

    def elem(p):
        t = data[p]; p += 1
        if t in b'BCDFIJSZsc': return p + 2
        if t == ord('e'): return p + 4
        if t == ord('@'): return ann(p)
        if t == ord('['):
            n = struct.unpack('>H', data[p:p + 2])[0]; p += 2
            for _ in range(n): p = elem(p)
            return p
        raise ValueError(t)

    def ann(p):
        n = struct.unpack('>H', data[p + 2:p + 4])[0]; p += 4
        for _ in range(n): p = elem(p + 2)
        return p

    def attrs(p):
        n = struct.unpack('>H', data[p:p + 2])[0]; p += 2
        kept = []
        for _ in range(n):
            name, length = struct.unpack('>HI', data[p:p + 6])
            body = data[p + 6:p + 6 + length]
            if utf8.get(name) == b'RuntimeInvisibleAnnotations':
                q, anns = p + 8, []
                for _ in range(struct.unpack('>H', body[:2])[0]):
                    end = ann(q)
                    if utf8.get(struct.unpack('>H', data[q:q + 2])[0]) != TARGET:
                        anns.append(data[q:end])
                    q = end
                body = struct.pack('>H', len(anns)) + b''.join(anns)
            kept.append(struct.pack('>HI', name, len(body)) + body)
            p += 6 + length
        return p, struct.pack('>H', len(kept)) + b''.join(kept)

    n_if = struct.unpack('>H', data[pos + 6:pos + 8])[0]
    head = pos + 8 + 2 * n_if
    out += data[pos:head]
    p = head
    for _ in range(2):  # fields, then methods
        n = struct.unpack('>H', data[p:p + 2])[0]
        out += data[p:p + 2]; p += 2
        for _ in range(n):
            out += data[p:p + 6]
            p, a = attrs(p + 6)
            out += a
    p, a = attrs(p)
    out += a
    open(path, 'wb').write(bytes(out))
    return True

if __name__ == '__main__':
    print(f'classfix: {sum(fix(f) for f in sys.argv[1:])} class files')
