/*
 * Stand-in for the LIFE SDK (see README.md): its maker's SDK is served by no registry.
 */
package com.jalmenex.life.common.dto;

/**
 * A page of a list request. The stand-in answers whole lists, so a page holds nothing.
 */
public class ListPage {
}
