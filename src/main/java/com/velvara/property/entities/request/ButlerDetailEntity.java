package com.velvara.property.entities.request;

/** Reply of a request that no screen sends yet. */
public class ButlerDetailEntity {
}
