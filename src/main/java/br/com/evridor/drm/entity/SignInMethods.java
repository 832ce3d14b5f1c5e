package br.com.evridor.drm.entity;

/**
 * Declares no members, so it carries no state and has no XML mapping.
 */
public class SignInMethods
{
}
