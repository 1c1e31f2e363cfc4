package com.velvara.property.entities;

/** Reply of a request that no screen sends yet. */
public class FaceInfoResponse {
}
